/*
 * A plain data record with package-private fields and no methods, so only code in this package can
 * read or set them.
 */
package com.zennerel.nsshop.mode;

import java.util.HashMap;

public class infoBasic {
	String id ;
	String enTitle;
	String twTitle;
	String jpTitle;
	String imgUrl;
	boolean isDiscount ;   // 是否打折
	String discountUntil;  // 打折到什么时候
	boolean isHistoryLowest ;  // 历史最低价格
	int minUSDPrice;    // 美元最低价格
	int minTWPrice;     // 台币最低价格
	String minPriceCountryCode;   // 最小价格 国家代码
	boolean isAllChinese;
	int votersNum;     //  投票数量
	boolean isVotingName ;
	/**
	 * Values are typed Object, so readers must cast each entry themselves.
	 */
	HashMap<String, Object> discountInfo;
	int nameSuggestNum;
}
