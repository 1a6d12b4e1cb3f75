package com.alsania.provider;

/** Shared instance handed to the gift list; it holds no data of its own yet. */
public class CashProvider {
    /**
     * Created eagerly; one instance serves the whole process.
     */
    private static final CashProvider INSTANCE = new CashProvider();

    public static CashProvider getInstance() {
        return INSTANCE;
    }
}
