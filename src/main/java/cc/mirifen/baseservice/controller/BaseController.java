/*
 * Gives each subclass a protected logger. getClass() returns the runtime subclass, so log lines
 * carry the concrete controller's name.
 */
package cc.mirifen.baseservice.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * controller基类
 */
public class BaseController {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
}
