/*
 * Checked exception declared by HttpPoster.doPost for failed HTTP requests.
 */
package com.baidu.game.util;

/**
 * 
 * 〈HTTP 请求异常类〉
 * 
 */
public class RequestException extends Exception {

    private static final long serialVersionUID = 7267959987529847391L;

}
