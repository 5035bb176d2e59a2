package com.ixdelin.mobile.module.business.models;

public class Chapter {
}
