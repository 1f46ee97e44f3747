/*
 * Tests how EventSource dispatches: a posted event reaches only listeners of its event class, and
 * a sub id or a command narrows that further. Posts on a child also reach the parent, and a
 * boolean post combines the listeners' answers. A proxy passes on its target's events, and a
 * listener may remove itself while it is being called.
 */
package com.cytania.java.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventSourceTest {

    /**
     * Records each command it is handed; the no-argument constructor takes every sub id, the int
     * one only that sub id.
     */
    static class Actions extends ActionListener {
        final List<String> got = new ArrayList<String>();

        Actions() throws ClassNotFoundException {
        }

        Actions(int subId) throws ClassNotFoundException {
            super(subId);
        }

        public void actionPerformed(ActionEvent e) {
            got.add(e.command);
        }
    }

    static class Updates extends UpdateListener {
        int count;

        /**
         * With a null command it still counts posts made without a command, as the proxy test
         * shows.
         */
        Updates(Object command) {
            super(command);
        }

        protected void update(UpdateEvent e) {
            count++;
        }
    }

    /**
     * Answers every boolean post with a fixed value and counts how often it was asked.
     */
    static class Answer extends BEventListener {
        final boolean answer;
        int count;

        Answer(boolean answer) {
            super(BEvent.class);
            this.answer = answer;
        }

        protected boolean call(BEvent e) {
            count++;
            return answer;
        }
    }

    @Test
    public void postedEventReachesListenersOfItsClassOnly() throws Exception {
        EventSource src = new EventSource();
        Actions actions = new Actions();
        Updates updates = new Updates(null);
        src.addEventListener(actions);
        src.addEventListener(updates);
        src.post(new ActionEvent(src, "go"));
        assertEquals("[go]", actions.got.toString());
        assertEquals(0, updates.count);
        src.removeEventListener(actions);
        src.post(new ActionEvent(src, "again"));
        // Removal takes effect at once, so the second post leaves the list at one entry.
        assertEquals(1, actions.got.size());
    }

    @Test
    public void subIdAndCommandFilter() throws Exception {
        EventSource src = new EventSource();
        Actions all = new Actions();
        Actions five = new Actions(5);
        src.addEventListener(all);
        src.addEventListener(five);
        // Sub id 5 matches the filtered listener, while sub id 6 reaches only the unfiltered one.
        src.post(new ActionEvent(src, "a", 5));
        src.post(new ActionEvent(src, "b", 6));
        assertEquals("[a, b]", all.got.toString());
        assertEquals("[a]", five.got.toString());

        Updates onKey = new Updates("key");
        src.addEventListener(onKey);
        // The command differs from the listener's key, so onKey is not called for this post.
        src.post(new UpdateEvent(src), "other");
        src.post(new UpdateEvent(src), "key");
        assertEquals(1, onKey.count);
    }

    @Test
    public void childEventsReachParentListeners() throws Exception {
        EventSource parent = new EventSource();
        EventSource child = new EventSource(parent);
        Actions onParent = new Actions();
        Actions onChild = new Actions();
        parent.addEventListener(onParent);
        child.addEventListener(onChild);
        child.post(new ActionEvent(child, "up"));
        // A post on the parent does not travel down, so onChild keeps only up.
        parent.post(new ActionEvent(parent, "down"));
        assertEquals("[up, down]", onParent.got.toString());
        assertEquals("[up]", onChild.got.toString());
    }

    @Test
    public void booleanPostAndsListenerAnswers() {
        EventSource src = new EventSource();
        // With no listener at all, the post returns the default it was given.
        assertTrue(src.post(new BEvent(src), true));
        Answer yes = new Answer(true);
        Answer no = new Answer(false);
        src.addEventListener(yes);
        assertTrue(src.post(new BEvent(src), true));
        src.addEventListener(no);
        // One false answer makes the result false, yet yes is still asked on both posts after it
        // joined, hence counts of 2 against 1.
        assertFalse(src.post(new BEvent(src), true));
        assertEquals(2, yes.count);
        assertEquals(1, no.count);
    }

    @Test
    public void proxyForwardsAndListenerMayRemoveItselfWhileCalled() {
        final EventSource target = new EventSource();
        final ProxyEventSource proxy = new ProxyEventSource(target);
        final int[] calls = new int[1];
        proxy.addEventListener(new UpdateListener() {
            protected void update(UpdateEvent e) {
                calls[0]++;
                // It removes itself during its first call, so it runs once; the removal must not
                // make the dispatch skip other, which both posts reach.
                proxy.removeEventListener(this);
            }
        });
        Updates other = new Updates(null);
        proxy.addEventListener(other);
        // Posted on the target, yet the listeners added to the proxy receive it.
        target.post(new UpdateEvent(target));
        proxy.post(new UpdateEvent(proxy));
        assertEquals(1, calls[0]);
        assertEquals(2, other.count);
    }

    @Test
    public void actionListenersGetTheCommand() {
        EventSource src = new EventSource();
        final List<String> got = new ArrayList<String>();
        src.addEventListener(new IActionListener(44) {
            public void actionPerformed(IActionEvent e) {
                got.add(e.getCommand());
                assertSame(e.actionCommand, e.getCommand());
            }
        });
        src.post(new IActionEvent(src, "(", 44));
        // This event has no sub id 44, so it does not reach the listener and only the first
        // command is recorded.
        src.post(new IActionEvent(src, ")"));
        assertEquals("[(]", got.toString());
    }
}
