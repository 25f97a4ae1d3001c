/*
 * An empty subclass of fastjson's JSONObject that adds no behavior of its own.
 */
package com.zennerel.nsshop.mode;

import com.alibaba.fastjson.JSONObject;

@SuppressWarnings("serial")
public class JsonObjectCus extends JSONObject {

}
