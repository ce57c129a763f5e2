package com.vellania.doctor.utils;

/**
 * 版本更新（检查新版本由 UpteThread 完成）
 */
public class UpdateUtil {
}
