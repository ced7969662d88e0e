/*
 * Tests the token helper in two ways: its command-line entry point, by capturing what it prints,
 * and the build and verify pair, by building tokens and then reading their claims back. The run
 * helper temporarily replaces the process-wide System.out, so any test that calls main shares that
 * swap.
 */
package com.qualerex.token;

import com.auth0.jwt.interfaces.DecodedJWT;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.*;

public class JWTUtilTest {

    /**
     * Returns everything main printed, decoded as UTF-8 so the non-ASCII messages compare exactly.
     */
    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            JWTUtil.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    @Test
    public void mainPrintsTokenAndAppID() throws Exception {
        String output = run("demoAppId", "demoSecretKey", "172800000");
        // A JWT's encoded header starts with "ey", so this checks that a real token was printed.
        assertTrue(output.contains("token--ey"));
        assertTrue(output.contains("解密 appID--demoAppId\n"));
        assertTrue(output.contains("解密 Signature--"));
    }

    private static void assertRejected(String message, String... args) throws Exception {
        String output = run(args);
        // A rejection must print its message first and no token at all.
        assertTrue(output.startsWith(message));
        assertFalse(output.contains("token--"));
    }

    @Test
    public void mainRejectsBadArguments() throws Exception {
        // Cases in order: only two arguments, a non-numeric lifetime, an empty appID and an empty
        // secretKey.
        assertRejected("传参错误， appID,secretKey,tokenExpireTime 样例 ", "demoAppId", "demoSecretKey");
        assertRejected("传参错误， appID,secretKey,tokenExpireTime 样例--", "demoAppId", "demoSecretKey", "soon");
        assertRejected("appID 传参错误", "", "demoSecretKey", "1000");
        assertRejected("secretKey 传参错误", "demoAppId", "", "1000");
    }

    @Test
    public void buildWithSaltVerifies() {
        long before = System.currentTimeMillis();
        DecodedJWT jwt = JWTUtil.verifyJWT(JWTUtil.buildJWT("app", "secret", 60000, "pepper"), "secret");
        assertEquals("app", jwt.getClaim("appID").asString());
        assertEquals("pepper", jwt.getClaim("salt").asString());
        long expiresIn = jwt.getExpiresAt().getTime() - before;
        // JWT expiry is kept in whole seconds, so the gap can fall somewhat under 60000; the
        // window allows that plus the call time.
        assertTrue(expiresIn > 58000 && expiresIn <= 61000);
    }

    @Test
    public void buildWithoutSaltCarriesRandomSalt() {
        DecodedJWT jwt = JWTUtil.verifyJWT(JWTUtil.buildJWT("app", "secret", 60000), "secret");
        assertEquals("app", jwt.getClaim("appID").asString());
        // Without a given salt, the token carries a six-digit number from 100000 to 999999.
        assertTrue(jwt.getClaim("salt").asString().matches("[1-9][0-9]{5}"));
    }

    @Test
    public void verifyRejectsBadTokens() {
        // A wrong key, an already-expired token (negative lifetime) and a malformed string each
        // give null rather than an exception.
        assertNull(JWTUtil.verifyJWT(JWTUtil.buildJWT("app", "secret", 60000), "other"));
        assertNull(JWTUtil.verifyJWT(JWTUtil.buildJWT("app", "secret", -60000, "pepper"), "secret"));
        assertNull(JWTUtil.verifyJWT("not.a.token", "secret"));
    }
}
