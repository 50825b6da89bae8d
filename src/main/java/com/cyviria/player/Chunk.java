/*
 * Mutable record of one chunk: its index, offset, size and URL. These are set through the full
 * constructor or the setters, and the no-argument constructor leaves the numbers at 0 and url
 * null.
 */
package com.cyviria.player;

public class Chunk {
	int index;
	int offset;
	int size;
	String url;
	
	public Chunk() {
	}
	
	public Chunk(int idx, int ofs, int sz, String u) {
		this.index = idx;
		this.offset = ofs;
		this.size = sz;
		this.url = u;
	}
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getUrl() {
		return url;
	}
}
