/*
 * Parcelable data holder for one activity entry, with plain getters and setters plus parcel
 * serialization. writeToParcel writes nine strings, three ints, and then ClassNumber,
 * AQ_ClassStarttime and AQ_ClassEndtime. CREATOR reads them back in exactly that order: the nine
 * strings and three ints go to the 13-argument constructor, ClassNumber is its last argument, and
 * the class times are set through setters. A field added to one side must be written and read at
 * the same position on the other, or every later value shifts into the wrong field.
 */
package com.vellania.doctor.activity.answer;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityEntity implements Parcelable {

	/**
	 ThemeName 主题名称
	 StartTime 开始时间
	 Endtime 结束时间
	 PopleCount 参与人数
	 QuestionCount 问题数
	 PersonalProfile 活动简介
	 ImgPath 封面图片地址
	 ExpertsName 专家名称
	 AQ_ExpertsID 专家id
	 VideoPath 视频地址
	 AQ_ClassStarttime 直播开始时间
	 AQ_ClassEndtime 直播结束时间
	 */

	// 主题ID
	private String AQ_ID;

	/**
	 * Set only by the 13-argument constructor, its setter or the parcel; the 12-argument
	 * constructor leaves it null.
	 */
	private String ClassNumber;// 编号

	/**
	 * Neither constructor sets the two class time fields; they come only from setters or from the
	 * parcel.
	 */
	private String AQ_ClassStarttime;

	private String AQ_ClassEndtime;

	public String getAQ_ClassStarttime() {
		return AQ_ClassStarttime;
	}

	public void setAQ_ClassStarttime(String AQ_ClassStarttime) {
		this.AQ_ClassStarttime = AQ_ClassStarttime;
	}

	public String getAQ_ClassEndtime() {
		return AQ_ClassEndtime;
	}

	public void setAQ_ClassEndtime(String AQ_ClassEndtime) {
		this.AQ_ClassEndtime = AQ_ClassEndtime;
	}

	public String getClassNumber() {
		return ClassNumber;
	}

	public void setClassNumber(String classNumber) {
		ClassNumber = classNumber;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}

	public String getAQ_ExpertsID() {
		return AQ_ExpertsID;
	}

	public void setAQ_ExpertsID(String aQ_ExpertsID) {
		AQ_ExpertsID = aQ_ExpertsID;
	}

	public String getAQ_ID() {
		return AQ_ID;
	}

	public void setAQ_ID(String AQ_ID) {
		this.AQ_ID = AQ_ID;
	}

	// 主题名称
	private String ThemeName;

	public String getThemeName() {
		return ThemeName;
	}

	public void setThemeName(String themeName) {
		ThemeName = themeName;
	}

	// 开始时间
	private String StartTime;

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	// 结束时间
	private String Endtime;

	public String getEndtime() {
		return Endtime;
	}

	public void setEndtime(String endtime) {
		Endtime = endtime;
	}

	// 参与人数
	private int PopleCount;


	public int getPopleCount() {
		return PopleCount;
	}

	public void setPopleCount(int popleCount) {
		PopleCount = popleCount;
	}

	// 问题数
	private int QuestionCount;

	public int getQuestionCount() {
		return QuestionCount;
	}

	public void setQuestionCount(int questionCount) {
		QuestionCount = questionCount;
	}

	// 活动简介
	private String PersonalProfile;

	public String getPersonalProfile() {
		return PersonalProfile;
	}

	public void setPersonalProfile(String personalProfile) {
		PersonalProfile = personalProfile;
	}

	// 当前状态
	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	// 图片地址
	private String ImgPath;

	public String getImgPath() {
		return ImgPath;
	}

	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}

	// 专家名称
	private String ExpertsName;
	/**
	 * Sent in the parcel directly after ExpertsName, not next to the other AQ_ fields.
	 */
	private String AQ_ExpertsID;

	public String getExpertsName() {
		return ExpertsName;
	}

	public void setExpertsName(String expertsName) {
		ExpertsName = expertsName;
	}

	private String VideoPath;
	/**
	 * Parcelable客户端实例化时调用->有固定的格式不能改变
	 */
	public static final Parcelable.Creator<ActivityEntity> CREATOR = new Parcelable.Creator<ActivityEntity>() {
		@Override
		public ActivityEntity createFromParcel(Parcel source) {
			// Locals are read in the same sequence writeToParcel writes them: strings first, then
			// flag, PopleCount, QuestionCount.
			String AQ_ID = source.readString();
			String ThemeName = source.readString();
			String StartTime = source.readString();
			String Endtime = source.readString();
			String PersonalProfile = source.readString();
			String ImgPath = source.readString();
			String ExpertsName = source.readString();
			String AQ_ExpertsID = source.readString();
			String VideoPath = source.readString();
			int flag = source.readInt();
			int PopleCount = source.readInt();
			int QuestionCount = source.readInt();
			// The inline readString supplies ClassNumber, which is written right after
			// QuestionCount.
			ActivityEntity m = new ActivityEntity(AQ_ID, ThemeName, StartTime, Endtime,
					PersonalProfile, ImgPath, ExpertsName, AQ_ExpertsID,
					VideoPath, flag, PopleCount, QuestionCount, source.readString());
			// These two reads must stay in this order, start time before end time, to mirror the
			// last two writes.
			m.setAQ_ClassStarttime(source.readString());
			m.setAQ_ClassEndtime(source.readString());
			return m;
		}

		@Override
		public ActivityEntity[] newArray(int size) {
			// Parcel uses this to rebuild arrays; it returns a new array of the given size with
			// every slot null.
			return new ActivityEntity[size];
		}
	};

	/**
	 * 在CREATOR中调用的构造函数
	 */
	public ActivityEntity(String AQ_ID, String ThemeName, String StartTime,
						  String Endtime, String PersonalProfile, String ImgPath,
						  String ExpertsName,  String AQ_ExpertsID,
						  String VideoPath, int flag, int PopleCount, int QuestionCount) {
		// Leaves ClassNumber and both class times null.
		super();
		this.AQ_ID = AQ_ID;
		this.ThemeName = ThemeName;
		this.StartTime = StartTime;
		this.Endtime = Endtime;
		this.PersonalProfile = PersonalProfile;
		this.ImgPath = ImgPath;
		this.ExpertsName = ExpertsName;
		this.AQ_ExpertsID = AQ_ExpertsID;
		this.VideoPath = VideoPath;
		this.flag = flag;
		this.PopleCount = PopleCount;
		this.QuestionCount = QuestionCount;

	}


	/**
	 * Used by CREATOR; the class times are still null here and are filled in only after
	 * construction.
	 */
	public ActivityEntity(String AQ_ID, String ThemeName, String StartTime,
						  String Endtime, String PersonalProfile, String ImgPath,
						  String ExpertsName, String AQ_ExpertsID,
						  String VideoPath, int flag, int PopleCount, int QuestionCount,String ClassNumber) {
		super();
		this.AQ_ID = AQ_ID;
		this.ThemeName = ThemeName;
		this.StartTime = StartTime;
		this.Endtime = Endtime;
		this.PersonalProfile = PersonalProfile;
		this.ImgPath = ImgPath;
		this.ExpertsName = ExpertsName;
		this.AQ_ExpertsID = AQ_ExpertsID;
		this.VideoPath = VideoPath;
		this.flag = flag;
		this.PopleCount = PopleCount;
		this.QuestionCount = QuestionCount;
		this.ClassNumber = ClassNumber;
	}

	/**
	 * All strings start null and all ints 0 until setters are called.
	 */
	public ActivityEntity() {
		super();

	}

	@Override
	public String toString() {
		// The two class time fields are not included in this text.
		return "ActivityEntity [AQ_ID=" + AQ_ID + ", ThemeName=" + ThemeName
				+ ", StartTime=" + StartTime + ", Endtime=" + Endtime
				+ ", PersonalProfile=" + PersonalProfile + ", ImgPath="
				+ ImgPath + ", ExpertsName=" + ExpertsName
				+ ", AQ_ExpertsID=" + AQ_ExpertsID + ", VideoPath="
				+ VideoPath + ", flag=" + flag + ", PopleCount=" + PopleCount
				+ ", QuestionCount=" + QuestionCount
				+ ", ClassNumber=" + ClassNumber + "]";
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * 将类的数据写入外部提供的Parcel中 打包需要传递的数据到Parcel容器保存，以便从Parcel容器获取数据
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString returns it as null, so unset fields survive the
		// round trip.
		dest.writeString(AQ_ID);
		dest.writeString(ThemeName);
		dest.writeString(StartTime);
		dest.writeString(Endtime);
		dest.writeString(PersonalProfile);
		dest.writeString(ImgPath);
		dest.writeString(ExpertsName);
		dest.writeString(AQ_ExpertsID);
		dest.writeString(VideoPath);
		dest.writeInt(flag);
		dest.writeInt(PopleCount);
		dest.writeInt(QuestionCount);
		dest.writeString(ClassNumber);
		dest.writeString(AQ_ClassStarttime);
		dest.writeString(AQ_ClassEndtime);

	}



}
