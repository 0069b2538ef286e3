/*
 * Supplies hour labels to a wheel over an inclusive integer range, turning each index into the
 * zero-padded value minValue plus index with a 时 suffix. The constructors set the range bounds,
 * and the item count and maximum label length are derived from them.
 */
package com.galbedex.zzysds.ui.util.time;

public class HourWheelAdapter implements WheelAdapter {
	
	private String format;
	
	private static String[] formats;
	// default max value
	public static final int DEFAULT_MAX_VALUE = 9;

	private static final int DEFAULT_MIN_VALUE = 0;

	// values range
	private int minValue;
	private int maxValue;


	// Constructors
	/**
	 * Default constructor
	 */
	public HourWheelAdapter() {
		this(formats, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	

	public HourWheelAdapter(int minValue, int maxValue,String[] formats) {
		this(formats, minValue, maxValue);
	}
	public HourWheelAdapter(int minValue, int maxValue,String formats) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = formats;
	}
	public HourWheelAdapter(String[] formats,int minVa, int maxVa ) {
		this.minValue =minVa;
		this.maxValue = maxVa;
		// Stored in a static field, so every instance sees the array passed by the most recent
		// call of this constructor.
		HourWheelAdapter.formats = formats;
	}

	@Override
	public String getItem(int index) {
		String con=null;
		if (index >= 0 && index < getItemsCount()) {
			// Example: minValue 0 and index 5 give 5, formatted as 05时; indexes outside the range
			// return null.
			float value = (this.minValue )+ index;
			if(index==23){
				con=String.format("%02d", (int)value)+"时";
			}else{
				con=String.format("%02d", (int)value)+"时";
			}
		}
		return con;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue ), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}

}
