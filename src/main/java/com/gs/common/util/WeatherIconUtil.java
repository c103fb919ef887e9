/*
 * Maps a Chinese weather description to a drawable resource ID from a large or small icon set.
 * getWeatherIconID first looks for an exact match in the name table, then falls back to keyword
 * matching. Both paths pass the chosen index to getWeatherIconInfo, which picks from one of two ID
 * arrays according to the static type field, so each call's type argument also persists in that
 * field.
 */
package com.gs.common.util;

import com.gs.busquery.R;

public class WeatherIconUtil {
	
	public static final int MIN_TYPE=2,MAX_TYPE=1;
	/**
	 * The three arrays are parallel with 33 entries each: the name at index i uses the icon at
	 * index i in both ID arrays, so a new name needs an entry at the same position in all three.
	 * Several names share an icon, e.g. 多云 and 阴 both map to weather_max_2.
	 */
	static String[] weatherNameArray={"晴","多云","阴","阵雨","雷阵雨","雷阵雨伴有冰雹","雨夹雪","小雨","中雨","大雨",
		"暴雨","大暴雨","特大暴雨","阵雪","小雪","中雪","大雪","暴雪","雾",
		"冻雨","沙尘暴","小雨转中雨","中雨转大雨","大雨转暴雨","暴雨转大暴雨","大暴雨转特大暴雨","小雪转中雪",
		"中雪转大雪","大雪转暴雪","浮尘","扬沙","强沙尘暴","霾"
	};
	static int[] weatherMaxIconID={
		(R.drawable.weather_max_1),(R.drawable.weather_max_2),(R.drawable.weather_max_2),(R.drawable.weather_max_4),(R.drawable.weather_max_3),
		(R.drawable.weather_max_5),(R.drawable.weather_max_6),(R.drawable.weather_max_7),(R.drawable.weather_max_4),(R.drawable.weather_max_8),
		(R.drawable.weather_max_8),(R.drawable.weather_max_8),(R.drawable.weather_max_8),(R.drawable.weather_max_10),(R.drawable.weather_max_10),
		(R.drawable.weather_max_10),(R.drawable.weather_max_10),(R.drawable.weather_max_10),(R.drawable.weather_max_11),(R.drawable.weather_max_4),
		(R.drawable.weather_max_12),(R.drawable.weather_max_4),(R.drawable.weather_max_8),(R.drawable.weather_max_8),(R.drawable.weather_max_8),
		(R.drawable.weather_max_8),(R.drawable.weather_max_10),(R.drawable.weather_max_10),(R.drawable.weather_max_10),(R.drawable.weather_max_14),
		(R.drawable.weather_max_13),(R.drawable.weather_max_16),(R.drawable.weather_max_15),
		
	};
	static int[] weatherMinIconID={
		(R.drawable.weather_min_1),(R.drawable.weather_min_2),(R.drawable.weather_min_2),(R.drawable.weather_min_4),(R.drawable.weather_min_3),
		(R.drawable.weather_min_5),(R.drawable.weather_min_6),(R.drawable.weather_min_7),(R.drawable.weather_min_4),(R.drawable.weather_min_8),
		(R.drawable.weather_min_8),(R.drawable.weather_min_8),(R.drawable.weather_min_8),(R.drawable.weather_min_10),(R.drawable.weather_min_10),
		(R.drawable.weather_min_10),(R.drawable.weather_min_10),(R.drawable.weather_min_10),(R.drawable.weather_min_11),(R.drawable.weather_min_4),
		(R.drawable.weather_min_12),(R.drawable.weather_min_4),(R.drawable.weather_min_8),(R.drawable.weather_min_8),(R.drawable.weather_min_8),
		(R.drawable.weather_min_8),(R.drawable.weather_min_10),(R.drawable.weather_min_10),(R.drawable.weather_min_10),(R.drawable.weather_min_14),
		(R.drawable.weather_min_13),(R.drawable.weather_min_16),(R.drawable.weather_min_15),
		
	};
	
	/**
	 * Starts as MAX_TYPE and holds the type given by the latest getWeatherIconID call; being
	 * static, it is shared by all callers.
	 */
	public static int type=MAX_TYPE;
	public static int getWeatherIconID(String weatherName,int type) {
		// Storing the type here is what makes getWeatherIconInfo use this call's type.
		if(WeatherIconUtil.type!=type){
			WeatherIconUtil.type=type;//缓冲最后一次的调用类型
		}
		for(int i=0;i< weatherNameArray.length; i++){
			// weatherName must be non-null, since equals is called on it.
			if(weatherName.equals(weatherNameArray[i])){
				return WeatherIconUtil.getWeatherIconInfo(i);
			}
		}
		// 未精确匹配时按关键字归类，默认使用浮尘图标
		int index=29;
		// Keywords are tested in order, so a name with several keywords takes the first match:
		// "小到中雨" maps to index 7 (小雨), "阴转晴" to index 2 (阴), since 阴 is tested before 晴.
		if(weatherName.contains("雨")){
			index=7;
		}
		else if(weatherName.contains("阴")){
			index=2;
		}
		else if(weatherName.contains("雪")){
			index=14;
		}
		else if(weatherName.contains("晴")){
			index = 0;
		}
		return WeatherIconUtil.getWeatherIconInfo(index);
	}
	
	
	// MAX_TYPE 返回大图标，其他类型返回小图标
	private static int getWeatherIconInfo(int location){
		if(MAX_TYPE==type){
			return (weatherMaxIconID[location]);
		}else{
			return (weatherMinIconID[location]);
		}
	}
}
