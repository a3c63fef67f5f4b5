/*
 * Plain holder for one RSS entry's title, link, description, publication date and source, filled
 * by the constructor and read or rewritten through public fields.
 */
package com.Privirex.News;

public class FeedItem {
	 public FeedItem(String title, String link, String description, String pubDate, String source)
	 {
			 this.title = title;
			 this.link = link;
			 this.description = description;
			 this.pubDate = pubDate;
			 this.source = source;
     }

	public String title;
	    public String link;
	    public String description;
	    public String pubDate;
	    public String source;
}
