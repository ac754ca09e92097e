/*
 * Callback taking a selected id via check and a ModularMenu list via initController.
 */
package com.kw.ddys.interfaces;

import com.kw.ddys.model.ModularMenu;

import java.util.List;

/**
 * 初始化fragment的数据源
 * 
 * */
public interface GoInsideListener {
 public void check(int id);
 public void initController(List<ModularMenu> menuList);
}
