/*
 * Queue of byte arrays that stores a copy of each appended node, with all mutators synchronized.
 * It tracks bytes currently queued (bytSize), nodes queued (nNum) and bytes ever appended
 * (totalReceiveSize). Removing nodes lowers the first two, and only removeAll resets the third.
 */
package com.lorsatec.sdk.p2p.device;

import java.util.LinkedList;

public class FIFO
{
	public static final int MAXSIZE_CONTAIN = 512*1024;
	public static final int MIN_BUFFER_FRAME_NUM = 10;

	int bytSize = 0;							// （只读）控制数据量的大小
	int nNum    = 0;							// （只读）控制数据的个数
	private int totalReceiveSize = 0;			// 总接收量
	int nSIOType = 0;							// (只读) 当前的帧类型	
	
	public int getSize() { return bytSize; }				// 读取控制数据的大小
	public synchronized int getNum() { return nNum; }			// 读取控制数据的数量
	public synchronized int getTotalReceiveByte() {return totalReceiveSize;}	// 读取总接收量
	
	// 判断当前的缓冲数据量相对于最大容量的大小：
	public int getMinBufNum_20per() { return MIN_BUFFER_FRAME_NUM/5; }
	/**
	 * 10 - 10/5 = 8 frames.
	 */
	public int getMinBufNum_80per() { return MIN_BUFFER_FRAME_NUM-MIN_BUFFER_FRAME_NUM/5; }
	
	LinkedList	<byte[]>	listData = new LinkedList<byte[]>();

	public
	FIFO()
	{
		super();
	}
	
	/**
	 * 注意，此函数不会后台重复开聆，请不停检测isEmpty()接口，不空就要取到空为止
	 * @return 是否当前的FIFO现在为空
	 */
	public synchronized boolean isEmpty()
	{
		return listData.isEmpty();
	}
	/**
	 * 
	 * @param argSIOType	表示当前队列的帧类型. IOCTRL == 0 , Audio == 1 , Video == 2
	 * @param node 		数据节点
	 * @param nodesize	数据节点的长度
	 */
	public synchronized void addLast(int argSIOType, byte[] node, int nodesize)
	{
		// Overwritten on every append, so it holds the type of the most recent node.
		nSIOType = argSIOType;
		bytSize+=nodesize;
		totalReceiveSize += nodesize;
		nNum++;
		byte[] bytNode = new byte[nodesize];
		// Copies the first nodesize bytes; a nodesize larger than node.length makes
		// System.arraycopy throw before the node is queued, but after the counters above have
		// already grown.
		System.arraycopy(node, 0, bytNode, 0, nodesize);
		listData.addLast(bytNode);//	这里不直接使用node，而是保存一份拷贝
	}

	/**
	 * 此函数只返回最头一个节点的数据，注意不是删除（只是单纯获取），后续请配合removeHead()接口做后续处理
	 * 如不用担心两个接口会造成线程同步问题，那此接口就可以被移除
	 */
	public synchronized byte[] getHead()
	{
		if( listData.isEmpty() )
		{
			return null;
		}
		return listData.getFirst();
	}

	//	获取头部元素数据，并删除此元素
	public synchronized byte[] removeHead()
	{
		if( listData.isEmpty() ){	return null;}
		byte[] node = listData.removeFirst();

		// node.length equals the nodesize counted in addLast, so bytSize returns to its earlier
		// value.
		bytSize -= node.length;
		nNum--;
		return node;
	}

	public synchronized void removeRemainCount(int remainCount){
		if(nNum <= remainCount)return;
		
		// Drops the oldest nodes, e.g. with nNum 15 and remainCount 10 the five oldest are
		// removed.
		while(nNum > remainCount){
			byte[] node = listData.removeFirst();
			bytSize -= node.length;
			nNum--;
		}
	}
	
	public synchronized void removeAll()
	{
		if(!listData.isEmpty()){listData.clear();}
		bytSize = 0;
		nNum = 0;
		totalReceiveSize = 0;
	}
}
