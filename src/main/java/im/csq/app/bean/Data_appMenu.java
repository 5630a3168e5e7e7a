/*
 * Holds a parsed menu response: the next_task and bi_url strings, two lists of Tabs_menu
 * (tabs_menu and gold_menu) and a list of MenuInfo items. It has plain getters and setters and no
 * other logic.
 */
package im.csq.app.bean;

import im.csq.app.model.MenuInfo;

import java.util.List;

/**
 * 用于解析category menu 得list
 */
public class Data_appMenu {
	private String next_task;
	private String bi_url;

	private List<Tabs_menu> tabs_menu;
	private List<Tabs_menu> gold_menu;
	private List<MenuInfo> items;

	public String getNext_task() {
		return next_task;
	}

	public void setNext_task(String next_task) {
		this.next_task = next_task;
	}

	public String getBi_url() {
		return bi_url;
	}

	public void setBi_url(String bi_url) {
		this.bi_url = bi_url;
	}

	public List<Tabs_menu> getTabs_menu() {
		return tabs_menu;
	}

	public void setTabs_menu(List<Tabs_menu> tabs_menu) {
		this.tabs_menu = tabs_menu;
	}

	public List<Tabs_menu> getGold_menu() {
		return gold_menu;
	}

	public void setGold_menu(List<Tabs_menu> gold_menu) {
		this.gold_menu = gold_menu;
	}

	public List<MenuInfo> getItems() {
		return items;
	}

	/**
	 * Stores the given list reference as items.
	 */
	public void setItems(List<MenuInfo> list) {
		this.items = list;
	}

}
