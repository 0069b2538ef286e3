/*
 * Holds one day's record of date-based text fields, stored by ORMLite in table db_huangli and
 * passed between Android components as a Parcelable. writeToParcel writes id, the long date and
 * eleven strings. CREATOR.createFromParcel reads them back in that exact order into a fresh
 * instance, so adding, removing or moving a field means changing both methods together, or every
 * later value lands in the wrong field.
 */
package com.galbedex.zzysds.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_huangli")
public class HuangliJson implements Parcelable {

	/**
	 * generatedId makes the database assign id on insert; setId lets callers overwrite it, which
	 * changes which row ORMLite's id-based update targets.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long date;
	@DatabaseField
	private String gongliriqi;
	@DatabaseField
	private String nongliriqi;
	@DatabaseField
	private String nonglinianyueri;
	@DatabaseField
	private String yi;
	@DatabaseField
	private String ji;
	@DatabaseField
	private String chongsha;
	@DatabaseField
	private String wuxing;
	@DatabaseField
	private String xingxiu;
	@DatabaseField
	private String taishen;
	@DatabaseField
	private String pengzu;
	@DatabaseField
	private String zhushen;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getGongliriqi() {
		return gongliriqi;
	}

	public String getNongliriqi() {
		return nongliriqi;
	}

	public String getNonglinianyueri() {
		return nonglinianyueri;
	}

	public String getYi() {
		return yi;
	}

	public String getJi() {
		return ji;
	}

	public String getChongsha() {
		return chongsha;
	}

	public String getWuxing() {
		return wuxing;
	}

	public String getXingxiu() {
		return xingxiu;
	}

	public String getTaishen() {
		return taishen;
	}

	public String getPengzu() {
		return pengzu;
	}

	public String getZhushen() {
		return zhushen;
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel reads are positional, so this write order is the format createFromParcel depends
		// on.
		dest.writeInt(id);
		dest.writeLong(date);
		dest.writeString(gongliriqi);
		dest.writeString(nongliriqi);
		dest.writeString(nonglinianyueri);
		dest.writeString(yi);
		dest.writeString(ji);
		dest.writeString(chongsha);
		dest.writeString(wuxing);
		dest.writeString(xingxiu);
		dest.writeString(taishen);
		dest.writeString(pengzu);
		dest.writeString(zhushen);
	}

	/**
	 * Android looks up this public static final field named CREATOR to rebuild instances; newArray
	 * returns an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator<HuangliJson> CREATOR = new Parcelable.Creator<HuangliJson>() {
		@Override
		public HuangliJson createFromParcel(Parcel in) {
			HuangliJson bean = new HuangliJson();
			bean.id = in.readInt();
			bean.date = in.readLong();
			bean.gongliriqi = in.readString();
			bean.nongliriqi = in.readString();
			bean.nonglinianyueri = in.readString();
			bean.yi = in.readString();
			bean.ji = in.readString();
			bean.chongsha = in.readString();
			bean.wuxing = in.readString();
			bean.xingxiu = in.readString();
			bean.taishen = in.readString();
			bean.pengzu = in.readString();
			bean.zhushen = in.readString();
			return bean;
		}

		@Override
		public HuangliJson[] newArray(int size) {
			return new HuangliJson[size];
		}
	};
}
