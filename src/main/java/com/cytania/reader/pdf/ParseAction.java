package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;
import com.cytania.reader.qp.QuickParser;

public abstract class ParseAction extends IActionListener {
	/**
	 * if true this action can be executed if parsing algorithm say so
	 */
	boolean active;
	
	/** parser which should fire actions */
	protected QuickParser parser;
	
	/** bit mask of the parser groups in which this action is active */
	protected long group;
	
	public ParseAction(QuickParser parser) {
		this(true, parser);
	}
	
	public ParseAction(boolean active, QuickParser parser) {
		this(active, parser, 1);
	}
	
	public ParseAction(int priority, QuickParser parser) {
		super(priority);
		this.parser = parser;
	}
	
	/**
	 * @param active
	 * @param parser
	 * @param group
	 */
	public ParseAction(boolean active, QuickParser parser, long group) {
		this.active = active;
		this.parser = parser;
		this.group = group;
	}
	
	/**
	 * return <code>true</code> if parser should try to parse buffer to 
	 * complete unfinished action
	 * @return
	 */
	public boolean isActive() {
		if(active){
			return (parser.activeGroups.getState()&group)!=0;
		}else{
			return false;
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Return true to cut pointer from parser
	 */
	public boolean cutPointer() {
		return true;
	}

    @Override
    public final void actionPerformed(IActionEvent e) {
    	if(active){
    		if((parser.activeGroups.getState()&group)!=0)
    			action(e);
    	}
    }
	protected abstract void action(IActionEvent e);
}
