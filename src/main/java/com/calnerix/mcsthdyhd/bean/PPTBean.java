/*
 * Holds one slide deck entry (id, address and name), and parse turns a JSON array string into a
 * list of new PPTBean objects, leaving the receiver unchanged. Unlike LookbackClassBean.parseList,
 * JSON errors reach the caller as JSONException.
 */
package com.calnerix.mcsthdyhd.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PPT 信息
 */
public class PPTBean {
    private String id;
    //ppt地址
    private String ppt_addr;
    //ppt名字
    private String ppt_name;

    /**
     * Keys map one-to-one onto fields through optString, so missing keys give empty strings; an
     * empty array gives an empty list.
     */
    public ArrayList<PPTBean> parse(String result) throws JSONException{
      JSONArray jsonArray = new JSONArray(result);
      ArrayList<PPTBean> beans = new ArrayList<PPTBean>();
      if (jsonArray != null && jsonArray.length() > 0) {
    	  for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
		        PPTBean b = new PPTBean();
		        b.setId(json.optString("id"));
		        b.setPpt_addr(json.optString("ppt_addr"));
		        b.setPpt_name(json.optString("ppt_name"));
		        beans.add(b);
		}
      }
		return beans;
    	
    }
    
    
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPpt_addr() {
		return ppt_addr;
	}
	public void setPpt_addr(String ppt_addr) {
		this.ppt_addr = ppt_addr;
	}
	public String getPpt_name() {
		return ppt_name;
	}
	public void setPpt_name(String ppt_name) {
		this.ppt_name = ppt_name;
	}
    
}
