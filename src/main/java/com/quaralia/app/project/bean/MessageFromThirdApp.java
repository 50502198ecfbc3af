/*
 * Holder of four public strings with no methods; each stays null until assigned.
 */
package com.quaralia.app.project.bean;

public class MessageFromThirdApp {
    public String mobile;
    public String pageno;
    public String params;
    public String url;
}
