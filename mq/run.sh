#!/usr/bin/env bash
# 本地消息队列：Apache RocketMQ 名字服务 + Broker（登记地址 127.0.0.1），代替阿里云ONS。
#   mq/run.sh start   取jar（Maven），清空存储，起名字服务和Broker，建主题
#   mq/run.sh stop
# MQ_PORT（名字服务端口，默认9876；Broker用 MQ_PORT+1035 及其-2、+1）、MQ_TOPIC（默认与 application.yml 的 mq.topic 相同）
set -euo pipefail
cd "$(dirname "$0")"
PORT=${MQ_PORT:-9876}
BPORT=$((PORT + 1035))
TOPIC=${MQ_TOPIC:-mirifen_baseservice}
DIR=${MQ_DIR:-/tmp/mirifen-mq-$PORT}
HOME_DIR=$(pwd)

stop() {
  for p in broker namesrv; do
    [ -f "$DIR/$p.pid" ] || continue
    pid=$(cat "$DIR/$p.pid")
    kill "$pid" 2>/dev/null || true
    for i in $(seq 1 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
    rm -f "$DIR/$p.pid"
  done
}

run() { # main-class out-file args...
  local main=$1 out=$2; shift 2
  nohup java -Xms64m -Xmx256m -XX:MaxDirectMemorySize=256m \
    --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.nio=ALL-UNNAMED \
    --add-opens java.base/sun.nio.ch=ALL-UNNAMED --add-exports java.base/sun.nio.ch=ALL-UNNAMED \
    -Drocketmq.home.dir="$HOME_DIR" -Dmq.dir="$DIR" -Duser.home="$DIR" -Drocketmq.client.logRoot="$DIR" \
    -cp "target/lib/*" "$main" "$@" >"$DIR/$out" 2>&1 &
  echo $!
}

wait_for() { # file text
  for i in $(seq 1 60); do grep -q "$2" "$1" 2>/dev/null && return 0; sleep 1; done
  echo "消息队列启动失败：$1" >&2; cat "$1" >&2; return 1
}

case "${1:-start}" in
  stop) stop ;;
  start)
    [ -d target/lib ] || mvn -B -q dependency:copy-dependencies -DoutputDirectory=target/lib
    stop
    rm -rf "$DIR" && mkdir -p "$DIR"
    cat >"$DIR/namesrv.conf" <<CONF
listenPort=$PORT
kvConfigPath=$DIR/kvConfig.json
configStorePath=$DIR/namesrv.properties
CONF
    cat >"$DIR/broker.conf" <<CONF
brokerClusterName=DefaultCluster
brokerName=broker-a
brokerId=0
brokerIP1=127.0.0.1
namesrvAddr=127.0.0.1:$PORT
listenPort=$BPORT
autoCreateTopicEnable=true
storePathRootDir=$DIR/store
storePathCommitLog=$DIR/store/commitlog
mappedFileSizeCommitLog=67108864
diskMaxUsedSpaceRatio=95
CONF
    run org.apache.rocketmq.namesrv.NamesrvStartup namesrv.out -c "$DIR/namesrv.conf" >"$DIR/namesrv.pid"
    wait_for "$DIR/namesrv.out" "boot success"
    run org.apache.rocketmq.broker.BrokerStartup broker.out -c "$DIR/broker.conf" >"$DIR/broker.pid"
    wait_for "$DIR/broker.out" "boot success"
    java -Xmx128m -Drocketmq.home.dir="$HOME_DIR" -Dmq.dir="$DIR" -Drocketmq.client.logRoot="$DIR" -cp "target/lib/*" \
      org.apache.rocketmq.tools.command.MQAdminStartup updateTopic -b 127.0.0.1:$BPORT -t "$TOPIC" -n 127.0.0.1:$PORT >"$DIR/topic.out" 2>&1
    wait_for "$DIR/topic.out" "success"
    echo "消息队列已启动：名字服务 127.0.0.1:$PORT，主题 $TOPIC（日志 $DIR）"
    ;;
esac
