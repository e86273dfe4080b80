package com.talnerel.finance.entity;

import java.io.Serializable;

/**
 * 账务交接单 (get_handover_test / handover_list), parsed with Gson.
 * initiator 1 手机端 2 PC端 · state 0 待确认 1 已确认 · toward 1 我给财税保 2 财税保给我.
 * id stays a String: it is passed on as the "id" extra of TransferSheetDetail.
 */
public class TransferItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String create_time = "";
	private String initiator = "";
	private String state = "";
	private String toward = "";

	public String getId() {
		return id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getInitiator() {
		return initiator;
	}

	public String getState() {
		return state;
	}

	public String getToward() {
		return toward;
	}
}
