package com.cytania.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PubTest {

    /**
     * The readers pass when res[n].indexOf(token) >= 0; with no licence data that never happens,
     * whatever the token (the emptied ones included).
     */
    @Test
    public void everyLicenceCheckRefuses() {
        String[] res = Pub.getInstance().res;
        assertTrue(res.length >= 19);
        int[] used = {8, 16, 18};
        String[] tokens = {"", "x"};
        for (int i = 0; i < used.length; i++) {
            for (int t = 0; t < tokens.length; t++) {
                boolean passed;
                try {
                    passed = res[used[i]].indexOf(tokens[t]) >= 0;
                } catch (NullPointerException e) {
                    passed = false;
                }
                assertTrue(!passed);
            }
        }
    }
}
