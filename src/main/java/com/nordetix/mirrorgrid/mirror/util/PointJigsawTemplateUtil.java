/*
 * Reads a polygon template from an xml resource and returns one list of points for each block in
 * it. A block start tag opens a new point list, each point tag adds a point scaled by the ratio,
 * and each block end tag appends the list to the result. If any step throws, the partial result is
 * cleared and the same parse runs on a fallback xml resource found by name. The scaling shrinks
 * only one axis: y when the ratio is at least 1, otherwise x.
 */
package com.nordetix.mirrorgrid.mirror.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 释义:利用坐标点勾勒画图形模板类
 * 
 */
public class PointJigsawTemplateUtil {

	/**
	 * 描述:加载解析模板
	 * 
	 * Description: load and parse templates
	 * 
	 * @param context
	 *            上下文 Context used to read the xml resource
	 * @param rId
	 *            模板的xml资源id Xml resource id of the template
	 * @param ratio
	 *            宽高比,用于缩放点坐标 Aspect ratio used to scale the point coordinates
	 * @return 所有多边形框的点坐标集合,第一个list为框集合,第二个为框内的点集合 the list of blocks, each being the list of its points
	 */
	public static List<List<Point>> loadingTemplateXml(Context context,
			final int rId, float ratio) {
			List<List<Point>> pointsList = new ArrayList<List<Point>>();
			// Holds the block being filled. A point tag that comes before any block tag finds it
			// null, and the exception sends the parse to the fallback.
			List<Point> points = null;
			try {
				XmlResourceParser parser = context.getResources().getXml(rId);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("block".equals(name)) {
							points = new ArrayList<Point>();
						} else if ("point".equals(name)) {
							// A missing x or y attribute makes parseInt throw, which also triggers
							// the fallback.
							int x = Integer
									.parseInt(parser.getAttributeValue(null, "x"));
							int y = Integer
									.parseInt(parser.getAttributeValue(null, "y"));
							Point p = new Point();
							// With ratio 2, a point (400, 300) becomes (400, 150). With ratio 0.5,
							// it becomes (200, 300).
							if(ratio >= 1){
								p.set(x, (int) (y * (1 / ratio)));
							}else{
								p.set((int) (x * ratio), y);
							}
							
							points.add(p);
						} else if ("template".equals(name)) {
							String type = parser.getAttributeValue(null, "type");
							// Only logs the template type, at error level. The result does not
							// change.
							Log.e("&&&" + parser.getName(), type + "");
						}
						break;
					case XmlPullParser.END_TAG:
						// At a block end tag, the collected list is appended, so a block with no
						// points still adds an empty list.
						if ("block".endsWith(name)) {
							pointsList.add(points);
						}
						break;
					}
					eventType = parser.next();
				}
				return pointsList;
			} catch (Exception e) {
			// Both lists are cleared so that blocks from the failed parse do not mix with the
			// fallback's blocks.
			if (points != null) {
				points.clear();
			}
			pointsList.clear();
					
			// 解析失败时改用默认模板 Fall back to the default template
			int id = CommonUtil.getCompentID(context.getPackageName(), "xml", "mg_three_dimen_hollow_model");
			try {
				XmlResourceParser parser = context.getResources().getXml(id);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("block".equals(name)) {
								points = new ArrayList<Point>();
							} else if ("point".equals(name)) {
								int x = Integer
										.parseInt(parser.getAttributeValue(null, "x"));
								int y = Integer
										.parseInt(parser.getAttributeValue(null, "y"));
								Point p = new Point();
								if(ratio >= 1){
									p.set(x, (int) (y * (1 / ratio)));
								}else{
									p.set((int) (x * ratio), y);
								}
								
								points.add(p);
							} else if ("template".equals(name)) {
								String type = parser.getAttributeValue(null, "type");
								Log.e("&&&" + parser.getName(), type + "");
							}
							break;
						case XmlPullParser.END_TAG:
							if ("block".endsWith(name)) {
								pointsList.add(points);
							}
							break;
					}
					eventType = parser.next();
				}
			} catch (Exception e2) {
			       e2.printStackTrace();
			}
		}
		return pointsList;
	}

}
