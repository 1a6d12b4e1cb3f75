package com.galvavik.core.domain;

import java.util.HashMap;

/** One resource of a module, as the instance reports it (its properties by name). */
public class ModuleResourceData extends HashMap<String, Object> {
}
