/*
 * Holds zlib helpers built on java.util.zip. Byte-array forms loop over a 1024-byte buffer until
 * the Deflater or Inflater reports finished, while stream forms wrap the caller's stream. Each
 * helper ends its Deflater or Inflater after use. sqliteTest reads every row of a blocks table and
 * decodes each packed pos integer into x, y and z with getIntegerAsBlock, writing one line per row
 * to a text file.
 */
package net.garronex.cube;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 压缩工具类
 *
 */
public abstract class ZLibUtils
{
 /**
     * 压缩
     *
     * @param data
     * 待压缩数据
     * @return byte[] 压缩后的数据
     */
    public static byte[] compress(byte[] data)
    {
     byte[] output = new byte[0];

     Deflater compresser = new Deflater();

     compresser.reset();
     
     compresser.setInput(data);
     compresser.finish();
     ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
     try {
      byte[] buf = new byte[1024];
      while (!compresser.finished()) {
       int i = compresser.deflate(buf);
       bos.write(buf, 0, i);
      }
      output = bos.toByteArray();
     } catch (Exception e) {
      // If deflating throws, the uncompressed input is returned unchanged.
      output = data;
      e.printStackTrace();
     } finally {
      try {
       bos.close();
      } catch (IOException e) {
       e.printStackTrace();
      }
     }
     // end releases the Deflater's native resources, so compresser must not be used after this.
     compresser.end();
     return output;
    }
    
    
    /**
    * 压缩并写入
    * 
    * @param data
    *待压缩数据
    * @param os
    *输出流
    */
   public static void compress(byte[] data, OutputStream os) {
    Deflater deflater = new Deflater();
    DeflaterOutputStream dos = new DeflaterOutputStream(os, deflater);

    try {
     dos.write(data, 0, data.length);

     // finish writes the deflate trailer; os is flushed but not closed, so the caller still owns
     // it.
     dos.finish();

     dos.flush();
    } catch (IOException e) {
     e.printStackTrace();
    }
    deflater.end();
   }


    /**
     * 解压缩
     *
     * @param data
     * 待解压缩的数据
     * @return byte[] 解压缩后的数据
     */
    public static byte[] decompress(byte[] data)
    {
     byte[] output = new byte[0];

     Inflater decompresser = new Inflater();
     decompresser.reset();
     decompresser.setInput(data);

     ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
     try {
      byte[] buf = new byte[1024];
      while (!decompresser.finished()) {
       int i = decompresser.inflate(buf);
       // An inflate that yields nothing while more input or a dictionary is needed means truncated
       // data; throwing here stops the loop, which would otherwise never see finished.
       if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
        throw new DataFormatException("incomplete data");
       o.write(buf, 0, i);
      }
      output = o.toByteArray();
     } catch (Exception e) {
      // On failure null is returned.
      output = null;
      e.printStackTrace();
     } finally {
      try {
       o.close();
      } catch (IOException e) {
       e.printStackTrace();
      }
     }

     decompresser.end();
     return output;
    }
    
    /**
    * 解压
    * 
    * @param is
    *输入流
    * @return 解压后的数据
    */
   public static byte[] decompress(InputStream is) {
    Inflater inflater = new Inflater();
    InflaterInputStream iis = new InflaterInputStream(is, inflater);
    ByteArrayOutputStream o = new ByteArrayOutputStream(1024);
    try {
     int i = 1024;
     byte[] buf = new byte[i];

     // Reading stops when read returns 0 or -1; if an IOException occurs, whatever was
     // decompressed so far is still returned.
     while ((i = iis.read(buf, 0, i)) > 0) {
      o.write(buf, 0, i);
     }

    } catch (IOException e) {
     e.printStackTrace();
    }
    inflater.end();

    return o.toByteArray();
   }
    
   public static void sqliteTest(){
	   
	try
	{
	   //加载SQLite的JDBC驱动
        Class.forName("org.sqlite.JDBC");
   //建立一个数据库名叫map.sqlite的连接，如果不存在就在当前目录下创建之
        Connection conn = DriverManager.getConnection("jdbc:sqlite:map.sqlite");
        // With auto-commit off, the read runs inside one transaction that commit ends.
        conn.setAutoCommit(false);
        Statement stat = conn.createStatement();
        String selectSql = "select * from blocks;"; 

        ResultSet result = stat.executeQuery(selectSql);
        
        FileWriter fileWriter = new FileWriter("test2.txt");
       
        int i=0;
        
        Position oldPos = new Position();
        while (result.next()) { 
        	i++;
        	
        	// oldPos is reused for every row and overwritten by each decode.
        	getIntegerAsBlock(result.getInt("pos"),oldPos);

            fileWriter.append(i+"x,y,z:"+oldPos.x+","+oldPos.y+","+oldPos.z+" \n ");
        }  
        fileWriter.flush();
        fileWriter.close();
        
        result.close();
        stat.close();
        conn.commit();
        conn.close();
    } catch(Exception e) {
       e.printStackTrace();
    }
   }
   
   static int pythonmodulo(int x, int y){
	   // Returns a remainder in [0, y) for positive y; for x = -1, y = 4096, (-x) % y is 1 and
	   // (4096 - 1) % 4096 gives 4095. The outer % maps x = -4096 to 0 rather than 4096.
	   if (x >= 0 ) return x % y;
	   else
		   return  (y -  - x % y) % y;
   }
   static class Position{int x; int y; int z;}
   
   static void getIntegerAsBlock(int i, Position result){
	   // Each axis takes 12 bits, read as signed; for i = -1 the low part is 4095, which maps to x
	   // = -1, then i becomes 0, so y = z = 0. Subtracting the signed part before dividing carries
	   // the borrow into the next axis.
	   result.x = unsigned_to_signed(pythonmodulo(i,  4096), 2048);
	   i = (i - result.x)/4096;
	   result.y = unsigned_to_signed(pythonmodulo(i,  4096), 2048);
	   i = (i - result.y)/4096;
	   result.z = unsigned_to_signed(pythonmodulo(i,  4096), 2048);
	   
   }
	  static int unsigned_to_signed(int i, int max_positive){
	   // Values at or above max_positive wrap to negative by subtracting 2 * max_positive, so 2048
	   // becomes -2048 and 4095 becomes -1.
	   if (i < max_positive) return i;
	   else return i-(max_positive*2);
   }
}
