/*
 * Sends home-screen and payment click events to Umeng analytics through MobclickAgent.onEvent,
 * using the screen as the event name and the action as the label. Home derives the event name from
 * the era index, while Pay_ always uses one fixed name.
 */
package com.nordetix.photoold.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class EventUtil
{
	public static class Home
	{

		/**
		 * Shared by all Home calls, and setEventName overwrites it before each send. An index
		 * outside 0 to 5 leaves the previous value in place, so the event goes out under the last
		 * valid page's name. Before any valid index it stays empty and nothing is sent.
		 */
		private static String EVENT_NAME = "";

		// 主页
		private static void onEvent(Context ctx, String label, int yearsIndex)
		{
			setEventName(yearsIndex);
			if (!TextUtils.isEmpty(EVENT_NAME) && ctx != null)
			{
				MobclickAgent.onEvent(ctx, EVENT_NAME, label);
			}
		}

		private static void setEventName(int year)
		{
			switch (year)
			{
			case 0:
				EVENT_NAME = "NowPage_";
				break;
			case 1:
				EVENT_NAME = "90sPage_";
				break;
			case 2:
				EVENT_NAME = "80sPage_";
				break;
			case 3:
				EVENT_NAME = "60sPage_";
				break;
			case 4:
				EVENT_NAME = "40sPage_";
				break;
			case 5:
				EVENT_NAME = "Unknown_Page_";
				break;

			default:
				break;
			}
		}

		public static void Gallery(Context context, int yearsIndex)
		{
			onEvent(context, "Gallery", yearsIndex);
		}

		public static void Camera(Context context, int yearsIndex)
		{
			onEvent(context, "Camera", yearsIndex);
		}

		public static void Share(Context context, int yearsIndex)
		{
			onEvent(context, "Share", yearsIndex);
		}

		public static void Swipe(Context context, int yearsIndex)
		{
			onEvent(context, "Swipe", yearsIndex);
		}

		public static void Slide(Context context, int yearsIndex)
		{
			onEvent(context, "Slide", yearsIndex);
		}
	}

	public static class Pay_
	{
		private static final String EVENT_NAME = "Pay_";

		private static void onEvent(Context ctx, String label)
		{
			MobclickAgent.onEvent(ctx, EVENT_NAME, label);
		}

		public static void pay_80sPayClick(Context context)
		{
			onEvent(context, "pay_80sPayClick");
		}

		public static void pay_60sPayClick(Context context)
		{
			onEvent(context, "pay_60sPayClick");
		}

		public static void pay_40sPayClick(Context context)
		{
			onEvent(context, "pay_40sPayClick");
		}

		public static void pay_unknownPayClick(Context context)
		{
			onEvent(context, "pay_unknownPayClick");
		}

	}

}
