// Stand-in for the maker's domain library: one page of a list and the size of the whole list.
package com.imall.model;

import java.util.List;

public class Pager
{
    private int records;
    private List<Object> rows;

    public int getRecords()
    {
        return records;
    }

    public List<Object> getRows()
    {
        return rows;
    }
}
