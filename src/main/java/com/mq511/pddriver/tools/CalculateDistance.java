/*
 * Approximates ground distances in metres between Baidu LatLng points by treating a small area as
 * flat. Degree differences are scaled by fixed metres-per-degree factors, and longitude is shrunk
 * by the cosine of latitude.
 */
package com.mq511.pddriver.tools;

import com.baidu.mapapi.model.LatLng;

public class CalculateDistance {
	/**
	 * 在赤道上经度的差距
	 * */
	private final static double LONG_UTIL = 111324;
	/**
	 * 纬度的差距
	 * */
	private final static double LAT_UTIL = 111190;

	/**
	 * 
	 * @return 两点间距离
	 */
	public static int distance(LatLng begin, LatLng end) {
		// Example: begin (lat 0, lng 0) and end (lat 0, lng 1) give cos 0 = 1, so 111324 m, while
		// one degree of latitude gives 111190 m. The result is truncated to int.
		double m_long = (end.longitude - begin.longitude)
				* LONG_UTIL
				* Math.cos((begin.latitude + end.latitude) / 2.0 * Math.PI
						/ 180.0);
		double m_lat = (end.latitude - begin.latitude) * LAT_UTIL;
		return (int) (Math.sqrt(m_long * m_long + m_lat * m_lat));
	}

	/**
	 * 计算某位置到指定路径线段的距离
	 */
	public static double pointToSegDist(LatLng p, LatLng p1, LatLng p2) {
		// The longitude scale is taken at p's latitude only.
		double LONG_UTIL_P = LONG_UTIL * Math.cos(p.latitude * Math.PI / 180.0);
		return _PointToSegDist(p.longitude, p.latitude, p1.longitude,
				p1.latitude, p2.longitude, p2.latitude, LONG_UTIL_P, LAT_UTIL);

	}

	 public static  double   _PointToSegDist(double x,double y,double x1,double y1,double x2,double y2,double xu, double yu){
	        // Dot product of the segment direction and p1→p in raw degrees: a value of 0 or less
	        // means p projects before p1, a value at least the squared segment length means past
	        // p2, and anything else lies in between. Only the final distances are scaled by xu and
	        // yu. A zero-length segment gives cross 0, so the division below never sees d2 = 0.
	        double   cross   =   (x2   -   x1)   *   (x   -   x1)   +   (y2   -   y1)   *   (y   -   y1);
	        double   d   =   0;
	 
	        if(cross   <=   0)
	            d = Math.sqrt((x-x1)*(x-x1)*xu*xu+(y-y1)*(y-y1)*yu*yu); 
	        else
	        {
	              double d2=(x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
	            if(cross>=d2)
	                d = Math.sqrt((x-x2)*(x-x2)*xu*xu+(y-y2)*(y-y2)*yu*yu); 
	            else
	            {
	                  // r is the fraction of the segment at which the projection falls, so 0.5
	                  // puts (px, py) at the midpoint.
	                  double r=cross/d2;
	                  double px=x1+(x2-x1)*r;
	                  double py=y1+(y2-y1)*r;
	                  d = Math.sqrt((x-px)*(x-px)*xu*xu+(y-py)*(y-py)*yu*yu); 
	            }
	        }
	 
	        return d;
	    }
}
