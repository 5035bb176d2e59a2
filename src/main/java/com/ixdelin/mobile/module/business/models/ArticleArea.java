/*
 * Home area holding a list of CMS articles, parsed from the area's document.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.cms.models.Cms;

import java.util.List;

/**
 * 商城首页的文章区：区中的文章
 */
public class ArticleArea extends Area {
    private List<Cms> articles;

    public List<Cms> getArticles() {
        return articles;
    }
}
