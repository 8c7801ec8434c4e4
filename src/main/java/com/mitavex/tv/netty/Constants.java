/*
 * Integer codes that mark a keep-alive message as a request or a response.
 */
package com.mitavex.tv.netty;

public class Constants {

   /**
    * 请求code
    */
   public final static int REQ_CODE = 1;
   
   /**
    * 响应code
    */
   public final static int RET_CODE = 2;
   
}
