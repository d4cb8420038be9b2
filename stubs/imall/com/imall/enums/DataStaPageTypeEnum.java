// Stand-in for the maker's domain library: the pages sent to the statistics service.
package com.imall.enums;

public enum DataStaPageTypeEnum
{
    DATA_STA_PAGE_TYPE_MINE_FOLLOWING,
    DATA_STA_PAGE_TYPE_OTHER_FOLLOWING,
    DATA_STA_PAGE_TYPE_MINE_FOLLOWERS,
    DATA_STA_PAGE_TYPE_OTHER_FOLLOWERS,
    DATA_STA_PAGE_TYPE_SEARCH,
}
