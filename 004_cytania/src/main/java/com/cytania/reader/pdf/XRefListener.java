/*
 * Builds the cross-reference table of a TrailerDictionary from parser tokens, but only while the
 * shared xrefActive flag is on. A token whose first argument group has one item starts a new
 * subsection. A token whose group has two items fills the next slot of the current subsection's
 * entries array. The current subsection and entryIndex live on the TrailerDictionary, so a header
 * token must come before the entry tokens it governs.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class XRefListener implements ParserListener {

    private final TrailerDictionary state;

    XRefListener(TrailerDictionary st) {
        this.state = st;
    }

    public boolean gotToken(ParserEvent ev) {
        Entry e = ev.getEntry();
        // Tokens outside an active cross-reference section, or with no arguments, are passed over.
        if (!state.parser.xrefActive || e.getArgumentCount() <= 0)
            return true;

        if (e.getArguments(0).getArgumentCount() == 1) {
            // Subsection header
            String val = e.getValue().toString();
            String arg = e.getArguments(0).getArgument(0);
            // Both fields are parsed as decimal, so a non-numeric field throws
            // NumberFormatException.
            state.subsection = new CRTSubsection(Integer.parseInt(val, 10), Integer.parseInt(arg));
            state.xref.subsections.add(state.subsection);
            state.entryIndex = 0;
            return true;
        }
        if (e.getArguments(0).getArgumentCount() == 2) {
            // An entry is dropped without error when there is no current subsection, when it has
            // no entries array, or when that array is already full.
            if (state.subsection == null || state.subsection.entries == null
                    || state.entryIndex < 0 || state.entryIndex >= state.subsection.entries.length) {
                return true;
            }
            CREntry entry = new CREntry();

            String offset = e.getValue().toString();
            String generation = e.getArguments(0).getArgument(0);
            String inuse = e.getArguments(0).getArgument(1);

            entry.offset = Long.parseLong(offset, 10);
            entry.generation = Integer.parseInt(generation, 10);
            entry.free = "".equals(inuse);

            state.subsection.entries[state.entryIndex++] = entry;
        }
        return true;
    }

}
