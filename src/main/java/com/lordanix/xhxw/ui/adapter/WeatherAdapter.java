/*
 * Fills the head's weather views from the shared Constants.weather: city, description, low-to-high
 * temperature and wind, plus an icon picked by keywords in the description. When there is no
 * weather or no text, every view is cleared, so a stale reading does not stay on screen.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.weather.Weather;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.ui.R;

/**
 * 头部天气：显示 Constants.weather 中今天的天气
 */
public class WeatherAdapter {

	private final Context context;

	private final View headView;

	public WeatherAdapter(Context context, View headView) {
		this.context = context;
		this.headView = headView;
	}

	/**
	 * Fills the head's weather views. With no weather yet they are left empty.
	 */
	public void init() {
		TextView cityView = (TextView) headView.findViewById(R.id.head2_weather_city);
		TextView textView = (TextView) headView.findViewById(R.id.head2_weather_text);
		TextView tempView = (TextView) headView.findViewById(R.id.head2_weather_temp);
		TextView windView = (TextView) headView.findViewById(R.id.head2_weather_wind);
		ImageView iconView = (ImageView) headView.findViewById(R.id.head2_weather_icon);
		Weather weather = Constants.weather;
		// The text must be non-null because getIcon calls contains on it.
		if (weather == null || weather.getText() == null) {
			cityView.setText("");
			textView.setText("");
			tempView.setText("");
			windView.setText("");
			iconView.setImageDrawable(null);
			return;
		}
		cityView.setText(weather.getCity());
		textView.setText(weather.getText());
		// Example: low 3 and high 12 show as 3℃～12℃.
		tempView.setText(weather.getLow() + "℃～" + weather.getHigh() + "℃");
		windView.setText(weather.getWind());
		iconView.setImageResource(getIcon(weather.getText()));
	}

	/**
	 * 按天气文字选图标：雪、雨、云/阴，其余为晴
	 */
	private int getIcon(String text) {
		// Order matters: 雨夹雪 contains both 雪 and 雨 and gets the snow icon; text with none of the
		// keywords gets sunny.
		if (text.contains("雪")) {
			return R.drawable.weather_snow;
		} else if (text.contains("雨")) {
			return R.drawable.weather_rain;
		} else if (text.contains("云") || text.contains("阴")) {
			return R.drawable.weather_cloudy;
		}
		return R.drawable.weather_sunny;
	}
}
