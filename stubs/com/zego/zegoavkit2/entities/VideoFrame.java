// Stand-in for Zego's VideoFrame: a captured video frame.
package com.zego.zegoavkit2.entities;

public class VideoFrame {
}
