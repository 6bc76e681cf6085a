/*
 * Holds one notification's id, display time in milliseconds and text; the constructor is the only
 * place the values are set, and the getters only read them.
 */
package com.zalvovel.DollShow.entity;

/**
 * 一条通知消息：id 同时是通知的 id，time 是要显示的时间（毫秒），body 是通知的内容。
 */
public class NotificationMessage
{
	private int id;
	private long msgTime;
	private String msgBody;

	public NotificationMessage(int id, long time, String body){
		this.id = id;
		this.msgTime = time;
		this.msgBody = body;
	}

	public int getId(){
		return id;
	}

	public long getMsgTime(){
		return msgTime;
	}

	public String getMsgBody(){
		return msgBody;
	}
}
