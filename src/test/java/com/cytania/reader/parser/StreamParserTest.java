package com.cytania.reader.parser;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.chars.CharList;
import com.cytania.reader.chars.SimpleCharSequence;
import com.cytania.uio.RandomAccessByteArrayRO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StreamParserTest {

    static final KeyType PARAMS = new KeyType("params");
    static final KeyType PLAIN = new KeyType("plain", false, false);

    static class TestParser extends StreamParser {
        TestParser(KeyNode root) {
            super(root);
        }

        protected CharHandler createParameterHandler() {
            return new ParameterHandler(this, new char[] {'\r'}, new char[] {' '}, new char[] {'\n'});
        }
    }

    static class Recorder extends ParserListener {
        final List<String> seen = new ArrayList<String>();

        Recorder() {
        }

        Recorder(Object key) {
            super(key);
        }

        public boolean gotToken(ParserEvent ke) {
            seen.add(ke.getEntry().toString());
            return true;
        }
    }

    static class CharCollector extends CharHandler {
        final StringBuffer chars = new StringBuffer();

        public boolean nextChar(char ch, long offset) {
            chars.append(ch);
            return true;
        }
    }

    static void parse(StreamParser parser, String text) throws Exception {
        byte[] bytes = text.getBytes("ISO-8859-1");
        parser.parse(new RandomAccessByteArrayRO(bytes, 0, bytes.length, 19789));
    }

    @Test
    public void keyTreeFiresEventsInStreamOrder() throws Exception {
        VKey title = new VKey("%%Title:", PARAMS);
        VKey endComments = new VKey("%%EndComments", PLAIN);
        VKey showpage = new VKey("showpage", PLAIN);
        TestParser parser = new TestParser(new KeyNode(new VKey[] {title, endComments, showpage}, -1));
        Recorder recorder = new Recorder();
        parser.addEventListener(recorder);
        // a listener made for one key name hears only that key
        Recorder showpageOnly = new Recorder("showpage");
        parser.addEventListener(showpageOnly);

        String text = "%%Title: my  pic\n%%EndComments\nshowpage\n";
        parse(parser, text);

        assertEquals(Arrays.asList("%%Title: my pic", "%%EndComments", "showpage"), recorder.seen);
        assertEquals(Arrays.asList("showpage"), showpageOnly.seen);
        Entry entry = parser.get(title);
        assertEquals("pic", entry.getArguments(0).getArgument(1));
        assertEquals(text.indexOf('\n'), entry.getParamEndOffset());
        assertEquals(text.indexOf("showpage"), parser.get(showpage).getOffset());
    }

    @Test
    public void childKeysCountOnlyBetweenTheirParentAndEndKey() throws Exception {
        VKey x = new VKey("x", PLAIN);
        VKey end = new VKey("end", PLAIN);
        VKey begin = new VKey("begin", PLAIN, new VKey[] {x, end}, 1);
        TestParser parser = new TestParser(new KeyNode(new VKey[] {begin}, -1));
        CharCollector unknown = new CharCollector();
        parser.unknownCharHandler = unknown;
        Recorder recorder = new Recorder();
        parser.addEventListener(recorder);

        parse(parser, "x begin x end x\n");

        assertEquals(Arrays.asList("begin", "x", "end"), recorder.seen);
        // chars that start no key of the current level go to the unknown char handler
        assertEquals("x    x\n", unknown.chars.toString());
    }

    @Test
    public void aCharThatBreaksOffAKeyCanStartTheNextOne() throws Exception {
        VKey showpage = new VKey("showpage", PLAIN);
        TestParser parser = new TestParser(new KeyNode(new VKey[] {showpage}, -1));
        Recorder recorder = new Recorder();
        parser.addEventListener(recorder);

        parse(parser, "sshowpage\n");

        assertEquals(Arrays.asList("showpage"), recorder.seen);
        assertEquals(1, parser.get(showpage).getOffset());
    }

    @Test
    public void tokensWithCharsBeyondLatin1AreStored() {
        char[] token = "\u20acuro".toCharArray();
        assertEquals("\u20acuro", new CharTree().addToken(new SimpleCharSequence(token)).toString());
        assertEquals("\u20acuro", new com.cytania.reader.eps.parser.CharTree().addToken(
                new com.cytania.reader.eps.parser.SimpleCharSequence(token)).toString());
    }

    @Test
    public void subSequenceEndsBeforeItsEndIndex() {
        CharList list = new CharList();
        for (char c : "abcdef".toCharArray()) {
            list.add(c);
        }
        assertEquals("bcd", list.subSequence(1, 4).toString());
        assertEquals("cd", new SimpleCharSequence("abcdef".toCharArray()).subSequence(1, 4).subSequence(1, 3).toString());
        assertEquals("bcd", new com.cytania.reader.eps.parser.SimpleCharSequence("abcdef".toCharArray()).subSequence(1, 4).toString());
    }
}
