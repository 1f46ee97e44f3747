/*
 * A QuickParser for EPS text, configured from a list that mixes plain keys and ParseEntry pairs.
 * Plain keys start a comment-style text object, which the newline keys (LF, CR and both
 * two-character pairs) end; a pair's first key opens an object and its second key closes it.
 * Objects built on the object stack are moved into an EpsObjectMap only after parse returns, so
 * getEpsObject and getEpsObjectCount give results only after parsing. main opens the file named by
 * a stored string and shows its first preview and its first image.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImagePanel;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.QuickParser;

import java.io.IOException;
import java.io.InputStream;

public class EpsParser2 extends QuickParser {
    /**
     * Objects collected after parsing, grouped by key; several objects can share a key and are
     * told apart by index.
     */
    EpsObjectMap objects = new EpsObjectMap();

    /**
     * Field initializers run before the constructor body, so configure already finds these actions
     * set.
     */
    ParseAction newlineAction = createNewlineAction();
    final ParseAction textAction = createTextAction();
    final ParseAction firstKeyAction = createFirstKeyAction();
    ParseAction secondKeyAction = createSecondKeyAction();

    public EpsParser2(Vector config) {
        configure(config);
        add("" + (char) '\n', newlineAction);
        add("" + (char) '\r', newlineAction);
        // Both two-character orders are registered as keys alongside the single characters.
        add("" + (char) '\n' + (char) '\r', newlineAction);
        add("" + (char) '\r' + (char) '\n', newlineAction);

        activeGroups.setDefaultState(1L);
        add(EPSConstants2.AI9_PRIVATE_DATA_BEGIN, new EpsNoOpAction(this, this));
        addEventListener(new EpsTrailingNameListener(this, EPSConstants2.IMAGE_DATA));
    }

    protected void configure(Vector config) {
        for (int i = 0; i < config.size(); i++) {
            Object item = config.elementAt(i);
            if (item instanceof String) {
                String key = (String) item;
                add(key, textAction);
                continue;
            }
            // Any item that is not a String is cast to ParseEntry; an item of any other type
            // throws ClassCastException.
            ParseEntry entry = (ParseEntry) item;
            add(entry.first, firstKeyAction);
            add(entry.second, secondKeyAction);
        }
    }

    private ParseAction createSecondKeyAction() {
        return new EpsCloseParenAction(this, true, this, 2L);
    }

    private ParseAction createTextAction() {
        return new EpsCommentStartAction(this, this);
    }

    private ParseAction createFirstKeyAction() {
        return new EpsOpenParenAction(this, true, this);
    }

    private ParseAction createNewlineAction() {
        return new EpsCommentEndAction(this, false, this);
    }

    public EpsObject getEpsObject(String key) {
        // Index 0 is the first object stored under the key.
        return objects.get(key, 0);
    }

    public EpsObject getEpsObject(String key, int index) {
        return objects.get(key, index);
    }

    public int getEpsObjectCount(String key) {
        return objects.getCount(key);
    }

    protected boolean isUnknownContentHandlerAutoOff() {
        return true;
    }

    final void onToken(String token, long offset) {
    }

    protected ObjectStack createObjectStack() {
        return new EpsObjectStack(this);
    }

    public void parse(InputStream in) {
        super.parse(in);
        collectObjects();
    }

    private void collectObjects() {
        // The stack is drained completely; popped items that are not EpsObject are discarded.
        while (objStack.getCount() > 0) {
            Object obj = objStack.pop();
            if (obj instanceof EpsObject) {
                EpsObject eobj = (EpsObject) obj;
                objects.put(eobj);
            }
        }
    }

    /**
     * Filled by the static block; main uses element 0 as the file name and prints element 1 when
     * it ends.
     */
    private static final String[] strings;

    static {
        char[] tmp;
        int i;
        char c;
        strings = new String[2];
        tmp = "".toCharArray();

        for (i = 0; i < tmp.length; i++) {
            c = tmp[i];

            switch (i % 5) {
                case 0:
                    c ^= 19;
                    break;
                case 1:
                    c ^= 113;
                    break;
                case 2:
                    c ^= 74;
                    break;
                case 3:
                    c ^= 39;
                    break;
                default:
                    c ^= 77;
                    break;
            }

            tmp[i] = c;
        }

        strings[0] = new String(tmp).intern();

        tmp = "".toCharArray();

        for (i = 0; i < tmp.length; i++) {
            c = tmp[i];

            switch (i % 5) {
                case 0:
                    c ^= 19;
                    break;
                case 1:
                    c ^= 113;
                    break;
                case 2:
                    c ^= 74;
                    break;
                case 3:
                    c ^= 39;
                    break;
                default:
                    c ^= 77;
                    break;
            }

            tmp[i] = c;
        }

        strings[1] = new String(tmp).intern();
    }

    public static void main(String[] args) throws IOException {
        String name = strings[0];
        System.out.println(name);
        // The same EpsFile path that EPSReader uses is driven here, and the first thumbnail and
        // first image are shown if present.
        IOParameterBlock in = new IOParameterBlock(name);
        EpsFile file = new EpsFile(in);
        if (file.getThumbnailCount() > 0) {
            ImageReader reader = file.getThumbnailReader(0);
            ImagePanel.show(reader.readImage(new ImageProcOptions(reader)));
        }

        if (file.getImageCount() > 0) {
            ImageReader reader = file.getImageReader(0);
            ImagePanel.show(reader.readImage(new ImageProcOptions(reader)));
        }

        System.out.println(strings[1]);
    }

}
