/*
 * Builds the main menu entries as new ArrayLists, each item pairing a drawable resource id with a
 * string resource id. getMainMenuItemList returns ten items ending with the personalcenter title.
 * getMainMenuItemList_Selector returns the first nine titles in the same order, with selector
 * drawables in place of the plain icons. Each call creates new items, so a caller may change the
 * returned list without affecting later calls.
 */
package com.alvalor.meenginephone.constant;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.MainMenuItem;

import java.util.ArrayList;

public class MainMenuItemsData {

  /**
   * Indexes follow the add calls: index 0 holds tbstudy, index 8 jifen and index 9 personalcenter.
   * Any code that maps a position to an item depends on this order.
   */
  public static ArrayList<MainMenuItem> getMainMenuItemList()
  {
    MainMenuItem menuitem1 = new MainMenuItem(R.drawable.part_icon_tb, R.string.mainmenu_title_tbstudy);
    MainMenuItem menuitem2 = new MainMenuItem(R.drawable.part_icon_ms, R.string.mainmenu_title_mingshi);
    MainMenuItem menuitem3 = new MainMenuItem(R.drawable.part_icon_yy, R.string.mainmenu_title_english);
    MainMenuItem menuitem4 = new MainMenuItem(R.drawable.part_icon_sj, R.string.mainmenu_title_holiday);
    MainMenuItem menuitem5 = new MainMenuItem(R.drawable.part_icon_cp, R.string.mainmenu_title_studyanalysis);
    MainMenuItem menuitem6 = new MainMenuItem(R.drawable.part_icon_dy, R.string.mainmenu_title_questioncenter);
    MainMenuItem menuitem7 = new MainMenuItem(R.drawable.part_icon_dr, R.string.mainmenu_title_caiyi);
    MainMenuItem menuitem8 = new MainMenuItem(R.drawable.part_icon_zj, R.string.mainmenu_title_zuji);
    MainMenuItem menuitem9 = new MainMenuItem(R.drawable.part_icon_jf, R.string.mainmenu_title_jifen);
    MainMenuItem menuitem10 = new MainMenuItem(R.drawable.part_icon_gr, R.string.mainmenu_title_personalcenter);
    ArrayList<MainMenuItem> menitems = new ArrayList<MainMenuItem>();
    menitems.add(menuitem1);
    menitems.add(menuitem2);
    menitems.add(menuitem3);
    menitems.add(menuitem4);
    menitems.add(menuitem5);
    menitems.add(menuitem6);
    menitems.add(menuitem7);
    menitems.add(menuitem8);
    menitems.add(menuitem9);
    menitems.add(menuitem10);
    
    
    return menitems;
  }

  /**
   * Returns only nine items, so index 9, valid in the other list, is out of range here.
   */
  public static ArrayList<MainMenuItem> getMainMenuItemList_Selector()
  {
	
    // Titles match the other list position by position; only the drawable differs.
    MainMenuItem menuitem1 = new MainMenuItem(R.drawable.selector_menuicon_1_tbxx, R.string.mainmenu_title_tbstudy);
    MainMenuItem menuitem2 = new MainMenuItem(R.drawable.selector_menuicon_2_mscgt, R.string.mainmenu_title_mingshi);
    MainMenuItem menuitem3 = new MainMenuItem(R.drawable.selector_menuicon_3_yyttt, R.string.mainmenu_title_english);
    MainMenuItem menuitem4 = new MainMenuItem(R.drawable.selector_menuicon_4_klhsj, R.string.mainmenu_title_holiday);
    MainMenuItem menuitem5 = new MainMenuItem(R.drawable.selector_menuicon_5_xxfx, R.string.mainmenu_title_studyanalysis);
    MainMenuItem menuitem6 = new MainMenuItem(R.drawable.selector_menuicon_6_zxdy, R.string.mainmenu_title_questioncenter);
    MainMenuItem menuitem7 = new MainMenuItem(R.drawable.selector_menuicon_7_drx, R.string.mainmenu_title_caiyi);
    MainMenuItem menuitem8 = new MainMenuItem(R.drawable.selector_menuicon_8_czzj, R.string.mainmenu_title_zuji);
    MainMenuItem menuitem9 = new MainMenuItem(R.drawable.selector_menuicon_9_jfdh, R.string.mainmenu_title_jifen);
    
    ArrayList<MainMenuItem> menitems = new ArrayList<MainMenuItem>();
    menitems.add(menuitem1);
    menitems.add(menuitem2);
    menitems.add(menuitem3);
    menitems.add(menuitem4);
    menitems.add(menuitem5);
    menitems.add(menuitem6);
    menitems.add(menuitem7);
    menitems.add(menuitem8);
    menitems.add(menuitem9);
    return menitems;
  }
}
