/*
 * Builds a list of five identical HTML strings. Each string is one fixed page with a heading, a
 * subheading, and image tags alternating with paragraphs. Nothing is read or parsed, so every call
 * returns the same content in a new list.
 */
package com.dravibex.utils;

import java.util.ArrayList;
import java.util.List;

public class KitJsonParse {

	public static List<String> getHtmls(){
		List<String> htms = new ArrayList<String>();
		// The loop count sets the list size, and each entry is the same literal.
		for(int i = 0;i < 5;i++){
			String html = "<html><head><h1>玻璃水简介</h1></head><body><h2>玻璃水还是车窗净</h2><img src=\"http://www.shop.example//uploads/brand/image/ee99f3a4badd9e9a58129c72baba2f3d.png\"/><p>严格来说，“玻璃水”是小名，除此之外还有一个小名是“车窗净”，正规的说法应该叫做“汽车挡风玻璃清洗液</p><img src=\"http://www.shop.example//uploads/brand/image/ee99f3a4badd9e9a58129c72baba2f3d.png\"/><p>严格来说，“玻璃水”是小名，除此之外还有一个小名是“车窗净”，正规的说法应该叫做“汽车挡风玻璃清洗液</p><img src=\"http://www.shop.example//uploads/brand/image/ee99f3a4badd9e9a58129c72baba2f3d.png\"/><p>严格来说，“玻璃水”是小名，除此之外还有一个小名是“车窗净”，正规的说法应该叫做“汽车挡风玻璃清洗液</p><img src=\"http://www.shop.example//uploads/brand/image/ee99f3a4badd9e9a58129c72baba2f3d.png\"/><p>严格来说，“玻璃水”是小名，除此之外还有一个小名是“车窗净”，正规的说法应该叫做“汽车挡风玻璃清洗液</p><img src=\"http://www.shop.example//uploads/brand/image/ee99f3a4badd9e9a58129c72baba2f3d.png\"/><p>严格来说，“玻璃水”是小名，除此之外还有一个小名是“车窗净”，正规的说法应该叫做“汽车挡风玻璃清洗液</p><img src=\"http://www.shop.example//uploads/brand/image/ee99f3a4badd9e9a58129c72baba2f3d.png\"/></body></html>";
			htms.add(html);
		}
		
		return htms;
	}
}
