/*
 * Accepts a file when its bare name fully matches any stored compiled regex; with no patterns,
 * every file is refused.
 */
package de.torbevio.xmpviewer.io;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Dateifilter nach Dateinamen. Ein Name wird angenommen, wenn er auf einen der
 * regulären Ausdrücke passt.
 */
public class FileFilter implements java.io.FileFilter {

    private Vector<Pattern> acceptPatterns = new Vector<Pattern>();

    /** Filter ohne Muster; nimmt erst nach addAcceptPattern Namen an. */
    public FileFilter() {
    }

    /**
     * Konstruktor.
     *
     * @param patterns  Reguläre Ausdrücke, getrennt durch delimiter
     * @param delimiter Trenner der Ausdrücke
     */
    public FileFilter(String patterns, String delimiter) {
        // Each delimiter character separates tokens, and empty tokens are skipped: "a.*;;b.*" with
        // ";" adds two patterns.
        final StringTokenizer tokenizer = new StringTokenizer(patterns, delimiter);
        while (tokenizer.hasMoreTokens()) {
            addAcceptPattern(tokenizer.nextToken());
        }
    }

    /**
     * Fügt einen regulären Ausdruck hinzu, auf den der ganze Dateiname passen muss.
     *
     * @param regex Regulärer Ausdruck
     */
    public void addAcceptPattern(String regex) {
        // Compiled once here; an invalid regex throws PatternSyntaxException and nothing is added.
        acceptPatterns.add(Pattern.compile(regex));
    }

    @Override
    public boolean accept(File file) {
        final String name = file.getName();
        for (Pattern pattern : acceptPatterns) {
            // matches() needs the whole name: ".*\.jpg" accepts "x.jpg" but not "x.jpg.bak".
            if (pattern.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }
}
