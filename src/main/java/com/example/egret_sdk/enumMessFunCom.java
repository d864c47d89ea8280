/*
 * Package-private list of named constants with no fields or methods. Ordinals follow declaration
 * order, so test is 0 and closeH5Game is 33.
 */
package com.example.egret_sdk;

enum enumMessFunCom{

	test,
    toaster,
    tips,
    tipsWin,
	nativeInfo,
	back,
	exit,
	openUrl,
	location,
	playVideo,
	onPlayCp,
	onPlaySp,
	onPlayHf,
	onHideHf,
	onStartPlaySp,
    onReward,
    onSpFail,
    onSpClose,
    dsp,
    exitDsp,
	dspData,
	openliulanqi,
	changeType,
	changeTypes,
	closeCsp,
    openCsp,
    openDsp,
    closeDsp,
	copyText,
	getCopyText,
	shimingFlag,
	openShiming,
	gamePackter,
	closeH5Game
}
