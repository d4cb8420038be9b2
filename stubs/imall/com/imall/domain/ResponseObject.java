// Stand-in for the maker's domain library: the server's reply to a request.
package com.imall.domain;

public class ResponseObject
{
    private boolean success;
    private String message;
    private Object data;

    public boolean isSuccess()
    {
        return success;
    }

    public String getMessage()
    {
        return message;
    }

    public Object getData()
    {
        return data;
    }
}
