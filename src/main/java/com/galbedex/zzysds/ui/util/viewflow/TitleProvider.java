package com.galbedex.zzysds.ui.util.viewflow;

/**
 * This is an Adapter to provide Titles for views by ViewFlow.
 * 
 */
public interface TitleProvider {

  /**
   * Return the Title for the View at given {@code position}
   * 
   * @param position
   *          which should the title returned
   * @return the Title for the View at given {@code position}
   */
  public String getTitle(int position);

}
