/*
 * Collects rows into a block and puts the block on the loader's queue once it holds
 * JdbcLoader.BLOCK_SIZE rows, blocking while the queue is full. flush() sends the current partial
 * block and starts a new one.
 */
package com.valmeto.mdm.loader;

import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class Sender
{  
  BlockingQueue m_q;
  List<Row> m_block = new ArrayList<Row>();
  
  Sender(BlockingQueue q)
  {
    m_q = q;
  }
  
  public void put(Row row) throws InterruptedException
  {
    m_block.add(row);
    if (m_block.size() >= JdbcLoader.BLOCK_SIZE)
      flush();
  }
  
  public void flush() throws InterruptedException
  {
    m_q.put(m_block);
    m_block = new ArrayList<Row>();
  }
}
