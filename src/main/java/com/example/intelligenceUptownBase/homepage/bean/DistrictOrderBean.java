/*
 * Holds one district order as five strings (id, number, total amount, state and date), each with a
 * plain getter and setter. Amount and date stay as text, so any arithmetic, sorting or date
 * handling needs parsing by the caller.
 */
package com.example.intelligenceUptownBase.homepage.bean;

import java.io.Serializable;

/**
 *
 * 项目名称：IntelligenceUptownBase 
 * 类名称：DistrictOrderBean 
 * 类描述： 小区 订单实体bean
*
 */
public class DistrictOrderBean implements Serializable {
	
	private String BillID;//":"8cbcfd2375c4406d8311eff538e43bd1", //订单Id
    private String BillNO;//":"JFXF20160018",  // 订单号
    /**
     * Compare amounts only after parsing them, because string order puts "600.00" after "1000.00".
     */
    private String BillAtm;//":"600.00",  // 订单总金额
    /**
     * The state is free text, so a caller tests it with equals against the exact wording.
     */
    private String BillState;//":"未付款",  // 订单状态
    private String BillDate;//":"2016/3/5 10:09:44",//订单时间
    
	public String getBillID() {
		return BillID;
	}
	public void setBillID(String billID) {
		BillID = billID;
	}
	public String getBillNO() {
		return BillNO;
	}
	public void setBillNO(String billNO) {
		BillNO = billNO;
	}
	public String getBillAtm() {
		return BillAtm;
	}
	public void setBillAtm(String billAtm) {
		BillAtm = billAtm;
	}
	public String getBillState() {
		return BillState;
	}
	public void setBillState(String billState) {
		BillState = billState;
	}
	public String getBillDate() {
		return BillDate;
	}
	public void setBillDate(String billDate) {
		BillDate = billDate;
	}
}
