/*
 * Checked exception that carries a DOM Element for whoever catches it.
 */
package com.dormevio.zhiyue.android.utils.parser;

import org.w3c.dom.Element;

class StopException extends Exception {
	private final Element element;
	
	public StopException(Element element){
		this.element=element;
	}
	
	public Element getElement() {
		return element;
	}
}
