/*
 * One detour, given as a closed range of station positions plus two strings for its type and
 * wording. For example, start 4 and end 5 covers exactly the fourth and fifth stops, both ends
 * included.
 */
package com.belmedor.areabusassistant.info;

/** 绕行：start_label_no 到 end_label_no（从 1 起的站序，含两端） */
public class RaoXing {
	private int start_label_no;
	private int end_label_no;
	private String off_bus_type;
	private String off_line_string;

	public int getStart_label_no() {
		return start_label_no;
	}

	public void setStart_label_no(int start_label_no) {
		this.start_label_no = start_label_no;
	}

	public int getEnd_label_no() {
		return end_label_no;
	}

	public void setEnd_label_no(int end_label_no) {
		this.end_label_no = end_label_no;
	}

	public String getOff_bus_type() {
		return off_bus_type;
	}

	public void setOff_bus_type(String off_bus_type) {
		this.off_bus_type = off_bus_type;
	}

	public String getOff_line_string() {
		return off_line_string;
	}

	public void setOff_line_string(String off_line_string) {
		this.off_line_string = off_line_string;
	}
}
