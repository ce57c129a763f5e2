/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): a room's publish or record state, named in IRoomCallBack.
 * The stand-in never reports one.
 */
package com.gensee.routine;

public class State {
}
