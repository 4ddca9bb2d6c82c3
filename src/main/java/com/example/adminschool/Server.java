/*
 * Holds the school API's base URL, which screens put in front of endpoint paths.
 */
package com.example.adminschool;

/**
 * Where the school API lives. [0] is its base URL and ends in "/"; the screens add the endpoint
 * paths to it when their classes load.
 */
public class Server {
    public static final String[] project_server = {"http://127.0.0.1:8765/"};
}
