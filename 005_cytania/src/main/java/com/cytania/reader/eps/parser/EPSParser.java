package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.EPSKey;

/**
 * EPS parser.
 */
public class EPSParser extends StreamParser {
	/**
	 * The CharHandler that was set last time
	 */
	protected CharHandler handler;

	/**
	 * Default CharHandler
	 */
	CharHandler defaultHandler;

	/**
	 * Current token in parser tree
	 */
	protected CharNode current;

	/**
	 * Last read EPS token
	 */
	protected EPSKey lastToken;

	/**
	 * Current offset
	 */
	protected long offset;

	/**
	 * These handlers get a reference to this parser before the constructor body runs.
	 */
	FirstHandler firstHandler = new FirstHandler(this);
	SecondHandler secondHandler = new SecondHandler(this);
	ThirdHandler thirdHandler = new ThirdHandler(this);

	public EPSParser(CharTree tree) {
		super(tree);
		// Overridable factory; it is called from the constructor, so subclass fields are not yet
		// set when it runs.
		defaultHandler = createDefaultHandler();
		handler = defaultHandler;
		// Parsing starts at the root of the tree.
		current = tree.getRoot();
	}

	/**
	 * @return default CharHandler
	 */
	public CharHandler getDefaultCharHandler() {
		return defaultHandler;
	}

	/**
	 * Creates default CharHandler.
	 *
	 * @return default CharHandler
	 */
	protected CharHandler createDefaultHandler() {
		return new DefaultCharHandler(this);
	}

	/**
	 * Set active CharHandler.
	 *
	 * @param handler new active handler
	 */
	protected void setHandler(CharHandler handler) {
		this.handler = handler;
	}

	public boolean nextChar(char ch, long off) {
		// Every char goes to the handler set last, which setHandler can change during parsing.
		return handler.nextChar(ch, off);
	}
}
