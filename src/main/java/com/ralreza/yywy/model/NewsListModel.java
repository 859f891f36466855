/*
 * Pairs an integer err code with a list of NewsModel entries.
 */
package com.ralreza.yywy.model;

import java.util.List;

public class NewsListModel {

    public int err;

    public List<NewsModel> xiaoxi;

}
