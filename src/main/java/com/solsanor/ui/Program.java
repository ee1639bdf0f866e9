package com.solsanor.ui;

import java.io.Serializable;

/**
 * One program of the list: its place in the list, its type (0 text, 1 image-text, 2 image,
 * 3 animation), its check, and the settings that the editors change. It travels between the
 * screens as an Intent extra, hence Serializable.
 */
public class Program implements Serializable {
	private static final long serialVersionUID = 1L;

	private int serialNumber;
	private int type;
	private int check;
	private String alias;
	private String content;
	private int action;
	private int speed;
	private int stay;
	private int color;
	private int engFont;
	private int chiFont;

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getStay() {
		return stay;
	}

	public void setStay(int stay) {
		this.stay = stay;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getEngFont() {
		return engFont;
	}

	public void setEngFont(int engFont) {
		this.engFont = engFont;
	}

	public int getChiFont() {
		return chiFont;
	}

	public void setChiFont(int chiFont) {
		this.chiFont = chiFont;
	}
}
