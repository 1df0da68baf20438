package com.veltaria.rajanmultirecharge;

/**
 * One phone book entry read in HomeScreenActivity.FetchFromContact.
 */
public class ContactBean {

	private String name;
	private String phoneNo;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
