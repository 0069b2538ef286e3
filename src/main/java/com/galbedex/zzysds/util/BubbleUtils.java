/*
 * Walks a message list in order and sets which messages keep their time stamp. The first message
 * sets a reference time, and each later one is compared to it through Formater.getPastHour. A
 * false result moves the reference to that message and keeps the message as is. A true result adds
 * a copy with doTime blanked.
 */
package com.galbedex.zzysds.util;

import com.galbedex.zzysds.dao.entity.Messages;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 气泡工具类
 *
 */
public class BubbleUtils {

	/**
	 * Static, so this reference is shared by all calls; each call resets it from its first
	 * element.
	 */
	private static Date firDate;
	public static List<Messages> ComparisonTime(List<Messages> list) throws ParseException{
		Date date = null;
		List<Messages> messList = new ArrayList<Messages>();
		for(int i=0;i<list.size();i++){
			if(i ==0){
				firDate=Formater.parseAsDateTime(list.get(0).getDoTime()); 
				messList.add(list.get(0));
			}else{
				if(list.get(i).getDoTime()!=null&&list.get(i).getDoTime().length()>0)
				  date = Formater.parseAsDateTime(list.get(i).getDoTime());
				if(firDate!=null&&date!=null){
					boolean boo = Formater.getPastHour(firDate, date);
					if(!boo){
						firDate = date;
						messList.add(list.get(i));
					}else{
						Messages mess = setObject(list.get(i));
						messList.add(mess);
					}
				}
			}
		}
		return messList;
	}
	
	/**
	 * Builds a new Messages so the caller's entry is untouched, copying each field below except
	 * doTime, which becomes empty.
	 */
	private static Messages setObject(Messages mess){
		Messages msg = new Messages();
		msg.set_id(mess.get_id());
		msg.setKind(mess.getKind());
		msg.setUserId(mess.getUserId());
		msg.setUserName(mess.getUserName());
		msg.setUserHeadUrl(mess.getUserHeadUrl());
		msg.setImgUrl(mess.getImgUrl());
		msg.setFileUrl(mess.getFileUrl());
		msg.setMsgType(mess.getMsgType());
		msg.setMediaType(mess.getMediaType());
		msg.setMessage(mess.getMessage());
		msg.setDoTime("");
		msg.setDoTimeDes(mess.getDoTimeDes());
		msg.setTelephone(mess.getTelephone());
		msg.setDesName(mess.getDesName());
		msg.setMrVideoId(mess.getMrVideoId());
		msg.setStatus(mess.getStatus());
		msg.setLoginName(mess.getLoginName());
		msg.setIsRead(mess.getIsRead());
		msg.setCsId(mess.getCsId());
		msg.setSubType(mess.getSubType());
		return msg;
	}
}
