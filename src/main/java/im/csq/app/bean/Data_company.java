/*
 * Holds a list of Items_company entries behind a plain getter and setter.
 */
package im.csq.app.bean;

import java.util.List;

public class Data_company {

	private List<Items_company> items;

	public List<Items_company> getItems() {
		return items;
	}

	public void setItems(List<Items_company> items) {
		this.items = items;
	}

}
