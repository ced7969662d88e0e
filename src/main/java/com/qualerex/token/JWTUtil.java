/*
 * Creates and checks HMAC-SHA256 signed JWTs that carry an appID claim and a salt claim, with an
 * expiry set relative to the current time. buildJWT signs with a secret string, and verifyJWT
 * accepts a token only when given that same secret. verifyJWT returns null instead of throwing
 * when the signature, format or expiry check fails. main reads the appID, secret and lifetime from
 * the command line, builds a token, verifies it, and prints the decoded appID and signature.
 */
package com.qualerex.token;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JWTUtil {

    /***
     *
     * @return DecodedJWT 可通过调用 decodedJWT.getClaim("appID").asString() 获取到 appID
     */
    public static DecodedJWT  verifyJWT(String token, String secretKey){
        try {
            // The raw secret string is the HMAC key, so verification succeeds only with the exact
            // string used when signing.
            Algorithm algorithm = Algorithm.HMAC256(secretKey);
            JWTVerifier verifier = JWT.require(algorithm).build();
            DecodedJWT jwt = verifier.verify(token);
            return jwt;
        } catch(TokenExpiredException e1){
            return null;
        }catch (JWTVerificationException e) {
            return null;
        }

    }

    public static String buildJWT(String appID, String secretKey, long tokenExpireTime, String salt){
        Date now = new Date();
        Algorithm algo = Algorithm.HMAC256(secretKey);
        Map<String,Object> headerClaims = new HashMap<>();
        headerClaims.put("alg","HS256");
        headerClaims.put("typ","JWT");
        String token = JWT.create().withHeader(headerClaims)
                .withExpiresAt(new Date(now.getTime() + tokenExpireTime))
                .withClaim("salt",salt)
                .withClaim("appID",appID)
                .sign(algo);
        return  token;
    }

    public static String buildJWT(String appID, String secretKey, long tokenExpireTime){
        Date now = new Date();
        // Math.random() is in [0,1), so the value falls in [100000, 999999]. Tokens for the same
        // appID and lifetime therefore usually differ.
        int rand = (int)((Math.random()*9+1)*100000);
        Algorithm algo = Algorithm.HMAC256(secretKey);
        Map<String,Object> headerClaims = new HashMap<>();
        headerClaims.put("alg","HS256");
        headerClaims.put("typ","JWT");
        String token = JWT.create().withHeader(headerClaims)
                .withExpiresAt(new Date(now.getTime() + tokenExpireTime))
                .withClaim("salt",rand+"")
                .withClaim("appID",appID)
                .sign(algo);
        return  token;
    }

    public static void main(String[] args) {

        String demo = "demoAppId demoSecretKey  172800000  ";

        if (args.length != 3){
            System.out.println("传参错误， appID,secretKey,tokenExpireTime 样例 "+demo);
            return;
        }

        String appId = "";
        String secretKey = "";
        long tokenExpireTime = 6000000;
        try {
            appId = args[0];
            secretKey = args[1];
            // A non-numeric third argument throws NumberFormatException, which the catch below
            // turns into the usage message.
            tokenExpireTime = Long.parseLong(args[2]);
            if (appId == null || appId.equals("")){
                System.out.println("appID 传参错误，样例--"+demo);
                return;
            }
            if (secretKey == null || secretKey.equals("")){
                System.out.println("secretKey 传参错误，样例--"+demo);
                return;

            }
        }catch (Exception e){
            System.out.println("传参错误， appID,secretKey,tokenExpireTime 样例--"+demo);
            return;

        }

        System.out.println("appID--"+appId+"secretKey--"+secretKey+"tokenExpireTime--"+tokenExpireTime);

        String token = buildJWT(appId,secretKey, tokenExpireTime);
        System.out.println("token--"+token);

        System.out.println("解密 token--"+token+"secretKey--"+secretKey);
        // The result is non-null only if the token has not expired yet, so the lifetime must be
        // longer than the time taken to get here.
        DecodedJWT decodedJWT = verifyJWT(token, secretKey);
        System.out.println("解密 appID--"+decodedJWT.getClaim("appID").asString());

        System.out.println("解密 Signature--"+decodedJWT.getSignature());

    }
}
